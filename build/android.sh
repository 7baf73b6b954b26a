#!/bin/sh
# Run by Maven (exec-maven-plugin, phase generate-sources) from the project folder.
# 1. unpacks each AAR that maven-dependency-plugin copied to target/aar/{main,test};
# 2. puts the classes of its classes.jar (and libs/*.jar) into target/classes (main) or target/test-classes (test);
# 3. runs aapt over src/main/res plus every main AAR's res/: R.java for the app and for each
#    AAR package -> target/generated-sources/r, compiled resources and assets -> target/resources.ap_
set -eu
T=$PWD/target
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install aapt android-framework-res" >&2; exit 1; }
RES=""; PKGS=""
for aar in "$T"/aar/main/*.aar "$T"/aar/test/*.aar; do
  [ -f "$aar" ] || continue
  dir=${aar%.aar}
  rm -rf "$dir"; mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
  case "$aar" in */aar/test/*) out=$T/test-classes ;; *) out=$T/classes ;; esac
  mkdir -p "$out"
  for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -q -o "$jar" -d "$out"; fi
  done
  case "$aar" in */aar/main/*)
    if [ -d "$dir/res" ] && [ -n "$(ls "$dir/res")" ]; then
      # aapt v1 knows <item type="id" name=.../> but not the short <id name=.../>
      find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i 's/<id name=/<item type="id" name=/g' {} +
      RES="$RES -S $dir/res"
      PKGS="$PKGS:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -n 1)"
    fi ;;
  esac
done
ASSETS=""
if [ -d src/main/assets ]; then ASSETS="-A src/main/assets"; fi
rm -rf "$T/generated-sources/r"; mkdir -p "$T/generated-sources/r"
# shellcheck disable=SC2086
aapt package -f -m --auto-add-overlay \
  -M src/main/AndroidManifest.xml -S src/main/res $RES $ASSETS \
  ${PKGS:+--extra-packages ${PKGS#:}} \
  -I "$FRAMEWORK" -J "$T/generated-sources/r" -F "$T/resources.ap_"
# 4. tell Robolectric (binary resources mode) where the manifest and the resources APK are
mkdir -p "$T/test-classes/com/android/tools"
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$T/resources.ap_
android_custom_package=com.pelvivio.aps.trackandfield
PROPS
