#!/usr/bin/env bash
# Makes the R classes and the resource package with Debian's aapt, unpacks the AARs' classes, and
# writes Robolectric's test_config.properties. Run by Maven at generate-sources.
set -euo pipefail
base=$(cd "$(dirname "$0")/.." && pwd)
t="$base/target"
mkdir -p "$t/classes" "$t/test-classes/com/android/tools" "$t/generated-sources/r" "$t/aar-x"
res_args=()
pkgs="com.renvalor.hruilib:com.renvalor.hrobjects:com.renvalor.commonobjects:com.renvalor.zcontrolslib:com.renvalor.hrinterfaces:com.renvalor.downloadmanager"
unpack() { # $1 aar, $2 classes dir
  local name d
  name=$(basename "$1" .aar); d="$t/aar-x/$name"
  if [ ! -d "$d" ] || [ "$1" -nt "$d" ]; then rm -rf "$d"; mkdir -p "$d"; unzip -q -o "$1" -d "$d"; fi
  [ -f "$d/classes.jar" ] && (cd "$2" && unzip -q -o "$d/classes.jar" -x 'META-INF/*' 'com/shockwave/pdfium/PdfiumCore*.class' 2>/dev/null || true)
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    local p; p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
    [ -n "$p" ] && pkgs="$pkgs:$p"
  fi
  return 0
}
for a in "$t"/aar/*.aar; do unpack "$a" "$t/classes"; done
for a in "$t"/aar-test/*.aar; do [ -e "$a" ] && unpack "$a" "$t/test-classes"; done
assets=()
[ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
aapt package -f -m --auto-add-overlay --non-constant-id \
  -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" "${res_args[@]}" \
  --extra-packages "$pkgs" -I /usr/share/android-framework-res/framework-res.apk \
  "${assets[@]}" -J "$t/generated-sources/r" -F "$t/resources.ap_"
cat > "$t/test-classes/com/android/tools/test_config.properties" <<P
android_resource_apk=$t/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_merged_assets=$base/src/main/assets
android_custom_package=com.renvalor.hr.hrworkflow
P
