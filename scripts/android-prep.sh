#!/usr/bin/env bash
# Unpack the AARs that maven-dependency-plugin copied to target/aar-files/{main,all}: their
# classes go into target/classes resp. target/test-classes (already on Maven's class paths).
# Then link src/main/res with the AARs' res folders using Debian's aapt (v1), against Debian's
# framework-res.apk (API 29). Writes:
#   target/generated-sources/r/**/R.java   (app package + every AAR package, same ids)
#   target/resources.ap_                   (binary resources + manifest, what Robolectric loads)
#   target/test-classes/com/android/tools/test_config.properties (Robolectric's binary-resources config)
set -euo pipefail
APP_PKG="$1"   # 2: build folder, 3: more R packages for the app (a:b:c)
BASE="$(pwd)"
T="${2:-$BASE/target}"
FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
command -v aapt >/dev/null || { echo "aapt missing: apt-get install -y aapt android-framework-res" >&2; exit 1; }
[ -f "$FRAMEWORK" ] || { echo "missing $FRAMEWORK: apt-get install -y android-framework-res" >&2; exit 1; }

# AARs whose POMs import a BOM that Central lacks (deps.txt's "direct" lines): Maven 3's resolver
# stops on such a POM, so these are fetched alone, by the older dependency plugin that does not read it
grep '^direct ' "$BASE/deps.txt" | while read -r _ coord; do
  IFS=: read -r g a v typ <<< "$coord"
  [ -f "$T/aar-direct/$a-$v.$typ" ] || mvn -B -q org.apache.maven.plugins:maven-dependency-plugin:2.8:copy \
    -Dartifact="$coord" -DoutputDirectory="$T/aar-direct" >&2
  cp "$T/aar-direct/$a-$v.$typ" "$T/aar-files/main/"
done

command -v unzip >/dev/null || { echo "unzip missing: apt-get install -y unzip" >&2; exit 1; }
for kind in main test; do
  out="$T/classes"; [ $kind = test ] && out="$T/test-classes"
  mkdir -p "$out" "$T/aars-$kind"
  for f in "$T/aar-files/$( [ $kind = main ] && echo main || echo all )"/*.aar; do
    [ -e "$f" ] || continue
    # test = all minus main
    [ $kind = test ] && [ -e "$T/aar-files/main/$(basename "$f")" ] && continue
    d="$T/aars-$kind/$(basename "$f" .aar)"
    if [ ! -d "$d" ] || [ "$f" -nt "$d" ]; then
      rm -rf "$d"; mkdir -p "$d"
      unzip -q -o "$f" -d "$d" -x 'jni/*' 'lint.jar'
    fi
    for j in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$j" ] && unzip -q -o "$j" -d "$out" -x 'META-INF/MANIFEST.MF'
    done
  done
done

# only the AARs of this build feed aapt (an unpacked folder of an older version stays behind otherwise)
for d in "$T"/aars-main/*/ "$T"/aars-test/*/; do
  [ -e "$T/aar-files/all/$(basename "$d").aar" ] || [ -e "$T/aar-files/main/$(basename "$d").aar" ] || rm -rf "$d"
done
rm -rf "$T/generated-sources/r" "$T/res-fixed"
mkdir -p "$T/generated-sources/r" "$T/res-fixed" "$T/test-classes/com/android/tools"

RES_ARGS=(-S "$BASE/src/main/res")
PKGS=()
for d in "$T"/aars-main/*/ "$T"/aars-test/*/; do
  [ -f "$d/AndroidManifest.xml" ] || continue
  pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)
  # an R class only for AARs that have resources of their own (non-empty R.txt)
  [ -n "$pkg" ] && [ "$pkg" != "$APP_PKG" ] && [ -s "$d/R.txt" ] && PKGS+=("$pkg")
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    name=$(basename "$d")
    # aapt v1 + API-29 framework: drop qualifiers newer than the framework knows (v30+), which
    # reference attributes (android:lStar, ...) that API 29 lacks
    mkdir -p "$T/res-fixed/$name"
    for q in "$d/res"/*; do
      qn=$(basename "$q")
      if [[ "$qn" =~ -v(3[0-9])(-|$) ]]; then continue; fi
      cp -r "$q" "$T/res-fixed/$name/"
    done
    RES_ARGS+=(-S "$T/res-fixed/$name")
  fi
done
aapt dump resources "$FRAMEWORK" | grep -oE "spec resource 0x[0-9a-f]+ android:attr/[A-Za-z0-9_]+" \
  | sed 's/.*attr\///' | sort -u > "$T/framework-attrs.txt"
python3 "$BASE/scripts/fix-res-aapt1.py" "$T/framework-attrs.txt" "$T"/res-fixed/*
# the app's own resources also serve the other R packages its code imports (pom: app.extra.r.packages);
# a package that carries its own R.java in src gets none
IFS=: read -r -a APP_EXTRA <<< "${3:-}"
EXTRA=$(for p in "${PKGS[@]}" "${APP_EXTRA[@]}"; do
  [ -f "$BASE/src/main/java/${p//.//}/R.java" ] || echo "$p"; done | sort -u | paste -sd: -)
ASSETS=()
[ -d "$BASE/src/main/assets" ] && ASSETS=(-A "$BASE/src/main/assets")

aapt package -f -m --auto-add-overlay --no-version-vectors \
  -M "$BASE/src/main/AndroidManifest.xml" \
  "${RES_ARGS[@]}" "${ASSETS[@]}" \
  -I "$FRAMEWORK" \
  -J "$T/generated-sources/r" \
  --extra-packages "$EXTRA" \
  -F "$T/resources.ap_"

cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$BASE/src/main/AndroidManifest.xml
android_merged_assets=$BASE/src/main/assets
android_resource_apk=$T/resources.ap_
android_custom_package=$APP_PKG
PROPS
echo "aapt: R for $APP_PKG + $(echo "$EXTRA" | tr ':' '\n' | wc -l) packages; $(ls -la "$T/resources.ap_" | awk '{print $5}') bytes resources.ap_"
