package app.util;

public final class FileReadFunc implements m.r.g_2<String, m.h_2<String>> {

    public final boolean fromFile;

    @Override
    public final m.h_2<String> call(final String fileName) {
        // The flag selects the reader: ReadFileToString when true, AsyncFileReader otherwise.
        if(this.fromFile)
            return new m.s.e.i_2<>(fileName).h(ReadFileToString.INSTANCE);
        else
            return new m.s.e.i_2<>(fileName).h(AsyncFileReader.INSTANCE);
    }

    public FileReadFunc(boolean fromFile) {
        this.fromFile = fromFile;
    }
}
