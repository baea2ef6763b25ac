#!/usr/bin/env bash
# Unpacks the AARs that Maven copied (target/aar, target/aar-test): their classes into
# target/classes (test ones into target/test-classes), then runs Debian's aapt over the app's
# res and theirs, giving R.java for the app and each library with resources
# (target/generated-sources/r) and the resource apk that Robolectric loads (target/resources.ap_).
set -euo pipefail
target=$1
server=${2:-http://localhost:8089}
smtp_port=${3:-3025}
base=$(cd "$(dirname "$0")/.." && pwd)
framework=/usr/share/android-framework-res/framework-res.apk

unpack() { # folder of .aar files, classes folder
  local aar name dir jar
  mkdir -p "$2"
  for aar in "$1"/*.aar; do
    [ -e "$aar" ] || continue
    name=$(basename "$aar" .aar)
    dir=$target/aar-unpacked/$name
    [ -d "$dir" ] && continue
    mkdir -p "$dir"
    unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -qq -o "$jar" -d "$2" -x 'META-INF/*'
    done
    # aapt v1 takes no <id> tag in values
    if [ -d "$dir/res" ]; then
      find "$dir/res" -path '*/values*' -name '*.xml' -exec \
        sed -i -E 's#<id name="([^"]*)"[[:space:]]*/>#<item type="id" name="\1"/>#g' {} +
    fi
  done
}
unpack "$target/aar" "$target/classes"
unpack "$target/aar-test" "$target/test-classes"

args=(-S "$base/src/main/res")
packages=()
for dir in "$target"/aar-unpacked/*/; do
  case "$dir" in *monitor*) continue;; esac
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    args+=(-S "$dir/res")
    packages+=("$(sed -n -E 's/.*package="([^"]+)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)")
  fi
done
# Assets: src/main/assets as it is, and each plain file of src/main/config encrypted to <name>.enc
# with the cipher that app.util.FileUtils.readSecureStream reads with (AES-128-CBC, PKCS#7, the key
# and IV of app.util2.AppUtils).
assets_dir=$target/assets
rm -rf "$assets_dir"; mkdir -p "$assets_dir"
[ -d "$base/src/main/assets" ] && cp -r "$base/src/main/assets/." "$assets_dir"
for plain in "$base"/src/main/config/*; do
  [ -f "$plain" ] || continue
  name=$(basename "$plain"); name=${name%.*}
  # "@SERVER@" stands for the address of the app's servers, the build's setting standin.url
  # and "@SMTP_PORT@" for the port of the mail server on this machine, the setting standin.smtp.port
  sed -e "s|@SERVER@|${server:-http://localhost:8089}|g" -e "s|@SMTP_PORT@|$smtp_port|g" "$plain" | \
    openssl enc -aes-128-cbc -K a301b3d8d6492534dd07e9b7ce747f58 -iv 4ca15155d297b3897ce8cb8ab0db53da \
    -out "$assets_dir/$name.enc"
done
assets=(-A "$assets_dir")
mkdir -p "$target/generated-sources/r"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -I "$framework" \
  "${args[@]}" "${assets[@]}" -J "$target/generated-sources/r" -F "$target/resources.ap_" \
  --extra-packages "$extra"
