#!/usr/bin/env bash
# Called by exec-maven-plugin in generate-sources: aapt_v1 -> R.java (app + library packages),
# target/resources.ap_, and Robolectric's com/android/tools/test_config.properties.
set -euo pipefail
DEPS=${1:?android deps dir}; TARGET=${2:?target dir}
ROOT=$(cd "$(dirname "$0")/.." && pwd)
FRAMEWORK=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
[ -f "$DEPS/res-dirs.txt" ] || { echo "$DEPS/res-dirs.txt missing: run scripts/prepare-android-deps.sh first" >&2; exit 1; }
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
GEN=$TARGET/generated-sources/aapt
CFG=$TARGET/generated-test-resources/aapt/com/android/tools
rm -rf "$GEN"; mkdir -p "$GEN" "$CFG"
# first -S wins on a clash: the app's own res/ first, then the libraries
S=(-S "$ROOT/src/main/res"); while read -r d; do S+=(-S "$d"); done < "$DEPS/res-dirs.txt"
EXTRA=$( (cat "$DEPS/packages.txt"; echo com.fentevik.baidu_navi; echo com.baidu.navisdk.embed) | paste -sd:)
aapt package -f -m --auto-add-overlay \
  -M "$ROOT/src/main/AndroidManifest.xml" "${S[@]}" \
  -I "$FRAMEWORK" \
  -J "$GEN" --extra-packages "$EXTRA" \
  -F "$TARGET/resources.ap_"
PKG=$(sed -nE 's/.*package="([^"]+)".*/\1/p' "$ROOT/src/main/AndroidManifest.xml" | head -1)
cat > "$CFG/test_config.properties" <<P
android_merged_manifest=$ROOT/src/main/AndroidManifest.xml
android_resource_apk=$TARGET/resources.ap_
android_custom_package=$PKG
P
