/*
 * Holds two lookup tables between MIME types and file extensions, both built once when the class
 * is initialized. extensionByMimeType gives exactly one extension per type, while
 * mimeTypeByExtension lets several extensions share a type, so the two are not inverses. For
 * example, "jpeg", "jpg" and "jpe" all map to "image/jpeg", which maps back only to "jpg". Each
 * table is an anonymous HashMap subclass whose instance initializer calls a checking addExtension,
 * so a repeated key aborts class initialization instead of silently replacing an entry.
 */
package app.util;

import java.util.HashMap;

/**
 * Declares no methods of its own; callers read the static maps directly. Static fields initialize
 * top to bottom, so extensionByMimeType is built first. An exception in either initializer
 * surfaces as ExceptionInInitializerError on first use of the class, and every later use gets
 * NoClassDefFoundError.
 */
public class MimeTypes {

    /**
     * Maps a MIME type to the single extension chosen for it. It is filled by the instance
     * initializer of an anonymous HashMap subclass, so every entry exists once the class is
     * initialized. The field is public and not final, so any code can reassign it or change its
     * contents. Capacity 200 rounds up to 256 buckets, giving a resize threshold of 192 at load
     * factor 0.75, and the 112 entries stay below it.
     */
    public static HashMap<String,String> extensionByMimeType = new HashMap<String, String>(200) {
        {
            // Line order has no effect on lookups because HashMap keeps no order. What matters is
            // that each MIME type appears once: adding a second line for a type already present,
            // even with a different extension, throws during class initialization.
            addExtension("application/vnd.mozilla.xul+xml" , "xul");
addExtension("application/json" , "json");
addExtension("x-conference/x-cooltalk" , "ice");
addExtension("video/x-sgi-movie" , "movie");
addExtension("video/x-msvideo" , "avi");
addExtension("video/x-ms-wmv" , "wmv");
addExtension("video/vnd.mpegurl" , "m4u");
addExtension("text/x-component" , "htc");
addExtension("text/x-setext" , "etx");
addExtension("text/vnd.wap.wmlscript" , "wmls");
addExtension("text/vnd.wap.wml" , "wml");
addExtension("text/tab-separated-values" , "tsv");
addExtension("text/sgml" , "sgml");
addExtension("text/css" , "css");
addExtension("text/calendar" , "ics");
addExtension("model/vrml" , "vrml");
addExtension("model/mesh" , "mesh");
addExtension("model/iges" , "iges");
addExtension("image/x-rgb" , "rgb");
addExtension("image/x-portable-pixmap" , "ppm");
addExtension("image/x-portable-graymap" , "pgm");
addExtension("image/x-portable-bitmap" , "pbm");
addExtension("image/x-portable-anymap" , "pnm");
addExtension("image/x-icon" , "ico");
addExtension("image/x-cmu-raster" , "ras");
addExtension("image/vnd.wap.wbmp" , "wbmp");
addExtension("image/vnd.djvu" , "djvu");
addExtension("image/svg+xml" , "svg");
addExtension("image/ief" , "ief");
addExtension("image/cgm" , "cgm");
addExtension("image/bmp" , "bmp");
addExtension("chemical/x-xyz" , "xyz");
addExtension("chemical/x-pdb" , "pdb");
addExtension("audio/x-pn-realaudio" , "ra");
addExtension("audio/x-mpegurl" , "m3u");
addExtension("audio/x-aiff" , "aiff");
addExtension("audio/mpeg" , "mp3");
addExtension("audio/midi" , "midi");
addExtension("application/xml-dtd" , "dtd");
addExtension("application/xml" , "xml");
addExtension("application/xslt+xml" , "xslt");
addExtension("application/xhtml+xml" , "xhtml");
addExtension("application/x-wais-source" , "src");
addExtension("application/x-ustar" , "ustar");
addExtension("application/x-troff-ms" , "ms");
addExtension("application/x-troff-me" , "me");
addExtension("application/x-troff-man" , "man");
addExtension("application/x-troff" , "roff");
addExtension("application/x-texinfo" , "texi");
addExtension("application/x-tex" , "tex");
addExtension("application/x-tcl" , "tcl");
addExtension("application/x-sv4crc" , "sv4crc");
addExtension("application/x-sv4cpio" , "sv4cpio");
addExtension("application/x-stuffit" , "sit");
addExtension("application/x-shockwave-flash" , "swf");
addExtension("application/x-shar" , "shar");
addExtension("application/x-sh" , "sh");
addExtension("application/x-netcdf" , "cdf");
addExtension("application/x-latex" , "latex");
addExtension("application/x-koan" , "skm");
addExtension("application/x-javascript" , "js");
addExtension("application/x-hdf" , "hdf");
addExtension("application/x-gtar" , "gtar");
addExtension("application/x-futuresplash" , "spl");
addExtension("application/x-dvi" , "dvi");
addExtension("application/x-director" , "dir");
addExtension("application/x-csh" , "csh");
addExtension("application/x-cpio" , "cpio");
addExtension("application/x-chess-pgn" , "pgn");
addExtension("application/x-cdlink" , "vcd");
addExtension("application/x-bcpio" , "bcpio");
addExtension("application/vnd.rn-realmedia" , "rm");
addExtension("application/vnd.ms-powerpoint" , "ppt");
addExtension("application/vnd.mif" , "mif");
addExtension("application/srgs+xml" , "grxml");
addExtension("application/srgs" , "gram");
addExtension("application/smil" , "smil");
addExtension("application/rdf+xml" , "rdf");
addExtension("application/x-ogg" , "ogg");
addExtension("application/oda" , "oda");
addExtension("application/mathml+xml" , "mathml");
addExtension("application/mac-compactpro" , "cpt");
addExtension("application/mac-binhex40" , "hqx");
addExtension("application/jnlp" , "jnlp");
addExtension("application/andrew-inset" , "ez");
addExtension("text/plain" , "txt");
addExtension("text/rtf" , "rtf");
addExtension("text/richtext" , "rtx");
// A round trip through both tables normalizes extensions: "htm" maps to "text/html" in the other
// table, and this entry turns that back into "html".
addExtension("text/html" , "html");
addExtension("application/zip" , "zip");
addExtension("application/x-rar-compressed" , "rar");
addExtension("application/x-gzip" , "gzip");
addExtension("application/tgz" , "tgz");
addExtension("application/x-tar" , "tar");
addExtension("image/gif" , "gif");
addExtension("image/jpeg" , "jpg");
addExtension("image/tiff" , "tiff");
addExtension("image/png" , "png");
addExtension("audio/basic" , "au");
addExtension("audio/x-wav" , "wav");
addExtension("video/quicktime" , "mov");
addExtension("video/mpeg" , "mpg");

// Keys must match exactly, since String keys in a HashMap are case-sensitive. For example,
// "Application/PDF" finds no entry and get returns null.
addExtension("application/msword" , "doc");
addExtension("application/vnd.openxmlformats-officedocument.wordprocessingml.document" , "docx");
addExtension("application/vnd.oasis.opendocument.text" , "odt");
addExtension("application/vnd.ms-excel" , "xls");
addExtension("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet" , "xlsx");
addExtension("application/vnd.oasis.opendocument.spreadsheet" , "ods");

addExtension("application/postscript" , "ps");
addExtension("application/pdf" , "pdf");


// Nine extensions share this type in the other table (dmg, lzh, so, lha, dms, bin, exe, dll,
// class), but here it yields "exe". Any generic binary type therefore resolves to "exe".
addExtension("application/octet-stream" , "exe");
addExtension("application/java-archive" , "jar");



        }

        // put returns the value previously stored under the key, or null, so a non-null result
        // means the type was already present. The old value has been overwritten by then, but the
        // whole map is discarded because class initialization fails. This method is visible only
        // inside the anonymous class: code holding the field as a HashMap can call only put, which
        // replaces entries without this check.
        public final void addExtension(String mimeType, String extension) {
            if (put(mimeType, extension) != null) {
                // Names the repeated type so the offending line can be found.
                throw new IllegalArgumentException("Duplicated Mimetype: " + mimeType);
            }
        }
    };

    /**
     * Maps a lowercase extension without its dot to a MIME type, so a lookup with ".jpg" or "JPG"
     * misses. The field is private, so only this class can reach it. Its 172 entries stay below
     * the resize threshold of 192 that capacity 200 gives at load factor 0.75, so no rehash
     * happens while it is filled.
     */
    private static HashMap<String,String> mimeTypeByExtension = new HashMap<String, String>(200) {
        {
            // Only the key is checked, so several extensions may name the same type, but the same
            // extension twice throws.
            addExtension("xul","application/vnd.mozilla.xul+xml" );
            addExtension("json","application/json");
            addExtension("ice","x-conference/x-cooltalk");
            addExtension("movie","video/x-sgi-movie");
            addExtension("avi","video/x-msvideo");
            addExtension("wmv","video/x-ms-wmv");
            addExtension("m4u","video/vnd.mpegurl");
            // "mxu" and "m4u" both name this type; the other table returns "m4u" for it.
            addExtension("mxu","video/vnd.mpegurl");
            addExtension("htc","text/x-component");
            addExtension("etx","text/x-setext");
            addExtension("wmls","text/vnd.wap.wmlscript");
            addExtension("wml","text/vnd.wap.wml");
            addExtension("tsv","text/tab-separated-values");
            addExtension("sgm","text/sgml");
            addExtension("sgml","text/sgml");
            addExtension("css","text/css");
            addExtension("ifb","text/calendar");
            addExtension("ics","text/calendar");
            addExtension("wrl","model/vrml");
            addExtension("vrml","model/vrml");
            addExtension("silo","model/mesh");
            addExtension("mesh","model/mesh");
            addExtension("msh","model/mesh");
            addExtension("iges","model/iges");
            addExtension("igs","model/iges");
            addExtension("rgb","image/x-rgb");
            addExtension("ppm","image/x-portable-pixmap");
            addExtension("pgm","image/x-portable-graymap");
            addExtension("pbm","image/x-portable-bitmap");
            addExtension("pnm","image/x-portable-anymap");
            addExtension("ico","image/x-icon");
            addExtension("ras","image/x-cmu-raster");
            addExtension("wbmp","image/vnd.wap.wbmp");
            addExtension("djv","image/vnd.djvu");
            addExtension("djvu","image/vnd.djvu");
            addExtension("svg","image/svg+xml");
            addExtension("ief","image/ief");
            addExtension("cgm","image/cgm");
            addExtension("bmp","image/bmp");
            addExtension("xyz","chemical/x-xyz");
            addExtension("pdb","chemical/x-pdb");
            addExtension("ra","audio/x-pn-realaudio");
            addExtension("ram","audio/x-pn-realaudio");
            addExtension("m3u","audio/x-mpegurl");
            addExtension("aifc","audio/x-aiff");
            addExtension("aif","audio/x-aiff");
            addExtension("aiff","audio/x-aiff");
            addExtension("mp3","audio/mpeg");
            addExtension("mp2","audio/mpeg");
            addExtension("mp1","audio/mpeg");
            addExtension("mpga","audio/mpeg");
            addExtension("kar","audio/midi");
            addExtension("mid","audio/midi");
            addExtension("midi","audio/midi");
            addExtension("dtd","application/xml-dtd");
            // "xsl" gets plain "application/xml", while "xslt" below gets "application/xslt+xml".
            addExtension("xsl","application/xml");
            addExtension("xml","application/xml");
            addExtension("xslt","application/xslt+xml");
            addExtension("xht","application/xhtml+xml");
            addExtension("xhtml","application/xhtml+xml");
            addExtension("src","application/x-wais-source");
            addExtension("ustar","application/x-ustar");
            addExtension("ms","application/x-troff-ms");
            addExtension("me","application/x-troff-me");
            addExtension("man","application/x-troff-man");
            addExtension("roff","application/x-troff");
            addExtension("tr","application/x-troff");
            addExtension("t","application/x-troff");
            addExtension("texi","application/x-texinfo");
            addExtension("texinfo","application/x-texinfo");
            addExtension("tex","application/x-tex");
            addExtension("tcl","application/x-tcl");
            addExtension("sv4crc","application/x-sv4crc");
            addExtension("sv4cpio","application/x-sv4cpio");
            addExtension("sit","application/x-stuffit");
            addExtension("swf","application/x-shockwave-flash");
            addExtension("shar","application/x-shar");
            addExtension("sh","application/x-sh");
            addExtension("cdf","application/x-netcdf");
            addExtension("nc","application/x-netcdf");
            addExtension("latex","application/x-latex");
            addExtension("skm","application/x-koan");
            addExtension("skt","application/x-koan");
            addExtension("skd","application/x-koan");
            addExtension("skp","application/x-koan");
            addExtension("js","application/x-javascript");
            addExtension("hdf","application/x-hdf");
            addExtension("gtar","application/x-gtar");
            addExtension("spl","application/x-futuresplash");
            addExtension("dvi","application/x-dvi");
            addExtension("dxr","application/x-director");
            addExtension("dir","application/x-director");
            addExtension("dcr","application/x-director");
            addExtension("csh","application/x-csh");
            addExtension("cpio","application/x-cpio");
            addExtension("pgn","application/x-chess-pgn");
            addExtension("vcd","application/x-cdlink");
            addExtension("bcpio","application/x-bcpio");
            addExtension("rm","application/vnd.rn-realmedia");
            addExtension("ppt","application/vnd.ms-powerpoint");
            addExtension("mif","application/vnd.mif");
            addExtension("grxml","application/srgs+xml");
            addExtension("gram","application/srgs");
            addExtension("smil","application/smil");
            addExtension("smi","application/smil");
            addExtension("rdf","application/rdf+xml");
            addExtension("ogg","application/x-ogg");
            addExtension("oda","application/oda");
            // Six of the nine extensions treated as generic binary; "exe", "dll" and "class"
            // follow near the end.
            addExtension("dmg","application/octet-stream");
            addExtension("lzh","application/octet-stream");
            addExtension("so","application/octet-stream");
            addExtension("lha","application/octet-stream");
            addExtension("dms","application/octet-stream");
            addExtension("bin","application/octet-stream");
            addExtension("mathml","application/mathml+xml");
            addExtension("cpt","application/mac-compactpro");
            addExtension("hqx","application/mac-binhex40");
            addExtension("jnlp","application/jnlp");
            addExtension("ez","application/andrew-inset");
            // Thirteen extensions, including source files, scripts, csv and ini, are treated as
            // "text/plain", which the other table maps back to "txt".
            addExtension("txt","text/plain");
            addExtension("ini","text/plain");
            addExtension("c","text/plain");
            addExtension("h","text/plain");
            addExtension("cpp","text/plain");
            addExtension("cxx","text/plain");
            addExtension("cc","text/plain");
            addExtension("chh","text/plain");
            addExtension("java","text/plain");
            addExtension("csv","text/plain");
            addExtension("bat","text/plain");
            addExtension("cmd","text/plain");
            addExtension("asc","text/plain");
            addExtension("rtf","text/rtf");
            addExtension("rtx","text/richtext");
            addExtension("html","text/html");
            addExtension("htm","text/html");
            addExtension("zip","application/zip");
            addExtension("rar","application/x-rar-compressed");
            addExtension("gzip","application/x-gzip");
            addExtension("gz","application/x-gzip");
            addExtension("tgz","application/tgz");
            addExtension("tar","application/x-tar");
            addExtension("gif","image/gif");
            addExtension("jpeg","image/jpeg");
            addExtension("jpg","image/jpeg");
            addExtension("jpe","image/jpeg");
            addExtension("tiff","image/tiff");
            addExtension("tif","image/tiff");
            addExtension("png","image/png");
            addExtension("au","audio/basic");
            addExtension("snd","audio/basic");
            addExtension("wav","audio/x-wav");
            addExtension("mov","video/quicktime");
            addExtension("qt","video/quicktime");
            addExtension("mpeg","video/mpeg");
            addExtension("mpg","video/mpeg");
            addExtension("mpe","video/mpeg");
            addExtension("abs","video/mpeg");

            // These office types map one-to-one in both tables. The postscript type is the
            // exception: "eps" and "ai" share it with "ps", and only "ps" comes back.
            addExtension("doc","application/msword");
            addExtension("docx","application/vnd.openxmlformats-officedocument.wordprocessingml.document");
            addExtension("odt","application/vnd.oasis.opendocument.text");
            addExtension("xls","application/vnd.ms-excel");
            // This type also has an entry in extensionByMimeType, which maps it back to "xlsx".
            addExtension("xlsx","application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
            addExtension("ods","application/vnd.oasis.opendocument.spreadsheet");
            addExtension("eps","application/postscript");
            addExtension("ai","application/postscript");
            addExtension("ps","application/postscript");
            addExtension("pdf","application/pdf");


            // Pairs with the other table's octet-stream entry, which is why a generic binary type
            // maps back to "exe".
            addExtension("exe","application/octet-stream");
            addExtension("dll","application/octet-stream");
            addExtension("class","application/octet-stream");
            addExtension("jar","application/java-archive");
        }

        // Arguments are extension first, then type: the reverse of the other table's addExtension.
        // Swapping them on a new line would store a MIME type as a key with no error.
        public final void addExtension(String extension, String mimeType) {
            // The same duplicate check as the other table, keyed on the extension.
            if (put(extension, mimeType) != null) {
                throw new IllegalArgumentException("Duplicated extension: " + extension);
            }
        }
    };



}
