#!/usr/bin/env bash
# usage: build/native.sh TARGET_DIR
# Builds the host JNI stand-in for the ad-block engine's native library (stubs/native/*.c, see
# stubs/native/adblock.c) into TARGET_DIR/native/libadblock.so, against the JNI headers of the
# running JDK, for the machine's own architecture. Tests load it through
# -Djava.library.path=TARGET_DIR/native.
set -euo pipefail
[ $# -eq 1 ] || { echo "usage: $0 TARGET_DIR" >&2; exit 2; }
root=$(cd "$(dirname "$0")/.." && pwd)
out="$1/native"
if [ -n "${JAVA_HOME:-}" ] && [ -f "$JAVA_HOME/include/jni.h" ]; then
  jdk="$JAVA_HOME"
else
  jdk=$(java -XshowSettings:properties -version 2>&1 | sed -n 's/^ *java\.home = //p' | head -1)
fi
[ -f "$jdk/include/jni.h" ] || { echo "native.sh: no JNI headers under '$jdk/include' (set JAVA_HOME to a JDK)" >&2; exit 1; }
os=$(uname -s | tr '[:upper:]' '[:lower:]')
mkdir -p "$out"
gcc -shared -fPIC -O2 -Wall -I"$jdk/include" -I"$jdk/include/$os" \
  -o "$out/libadblock.so" "$root"/stubs/native/*.c
echo "native.sh: built $out/libadblock.so"
