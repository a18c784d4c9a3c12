#!/usr/bin/env bash
# Runs in Maven's generate-sources phase, after maven-dependency-plugin has copied every AAR to target/aar/:
#  1. copies each AAR's classes.jar (and libs/*.jar) into target/classes, where javac and surefire see them;
#  2. runs Debian's aapt once over src/main/res and every AAR's res/, writing R.java for the app, for
#     com.weldenor.commonutilityandroid and for each library package, and the resource apk Robolectric loads;
#  3. builds the native client stand-in (stubs/native) for this machine.
set -euo pipefail
BASEDIR=${1:?basedir}
TARGET=${2:?build directory}
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: run bash build/setup.sh" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "$FRAMEWORK missing: run bash build/setup.sh" >&2; exit 1; }

AAR_ROOT="$TARGET/aar"
EXPLODED="$TARGET/aar-exploded"
GEN="$TARGET/generated-sources/aapt"
CLASSES="$TARGET/classes"
mkdir -p "$GEN" "$CLASSES"
rm -rf "$EXPLODED"; mkdir -p "$EXPLODED"
for aar in "$AAR_ROOT"/*.aar; do
  unzip -qo "$aar" -d "$EXPLODED/$(basename "$aar" .aar)"
done

res_args=()
extra=(com.weldenor.commonutilityandroid)
while IFS= read -r manifest; do
  dir=$(dirname "$manifest")
  [ -f "$dir/classes.jar" ] && unzip -qqo "$dir/classes.jar" -d "$CLASSES"
  for jar in "$dir"/libs/*.jar; do
    [ -f "$jar" ] && unzip -qqo "$jar" -d "$CLASSES"
  done
  if [ -d "$dir/res" ] && [ -n "$(ls -A "$dir/res")" ]; then
    res_args+=(-S "$dir/res")
  fi
  if [ -s "$dir/R.txt" ]; then
    pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$manifest" | head -1)
    [ -n "$pkg" ] && extra+=("$pkg")
  fi
done < <(find "$EXPLODED" -mindepth 2 -maxdepth 2 -name AndroidManifest.xml | sort)

assets=()
[ -d "$BASEDIR/src/main/assets" ] && assets=(-A "$BASEDIR/src/main/assets")
extra_csv=$(printf '%s\n' "${extra[@]}" | sort -u | paste -sd: -)

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASEDIR/src/main/AndroidManifest.xml" \
  -I "$FRAMEWORK" \
  -S "$BASEDIR/src/main/res" "${res_args[@]}" "${assets[@]}" \
  --extra-packages "$extra_csv" \
  -J "$GEN" \
  -F "$TARGET/resources.ap_"

if [ -f "$BASEDIR/stubs/native/build.sh" ]; then
  bash "$BASEDIR/stubs/native/build.sh" "$TARGET/native"
fi
