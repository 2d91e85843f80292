#!/usr/bin/env bash
# Called by Maven (generate-sources): unpacks the AARs that the dependency plugin copied to target/aars, puts
# their classes on the main and test class paths, runs Debian's aapt to make R (the app's and each library's)
# and target/resources.ap_, and writes the config by which Robolectric finds the manifest and resources.
set -euo pipefail
T=target
rm -rf "$T/res-fixup" "$T/gen"
mkdir -p "$T/classes" "$T/test-classes/com/android/tools" "$T/res-fixup/values" "$T/gen"
for kind in main:classes test:test-classes; do
  for aar in "$T/aars/${kind%%:*}"/*.aar; do
    dir=${aar%.aar}
    rm -rf "$dir" && unzip -qo "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$T/${kind##*:}" -x META-INF/MANIFEST.MF module-info.class 'META-INF/versions/*'
    done
  done
done
res=() packages=()
for dir in "$T"/aars/main/*/; do
  packages+=("$(grep -o 'package="[^"]*"' "$dir/AndroidManifest.xml" | head -1 | cut -d'"' -f2)")
  [ -d "$dir/res" ] || continue
  res+=(-S "$dir/res")
  # aapt v1 refuses a format on android: attrs inside declare-styleable
  find "$dir/res" -path '*/values*' -name '*.xml' -exec sed -i -E \
    -e 's/<attr format="[^"]*" name="(android:[^"]*)"/<attr name="\1"/g' \
    -e 's/<attr name="(android:[^"]*)" format="[^"]*"/<attr name="\1"/g' {} +
done
# material's layouts use @id/x before the @+id/x that declares it: declare every such id up front
{ echo '<resources>'
  cat "$T"/aars/main/*/res/layout*/*.xml | grep -o '@+id/[A-Za-z0-9_]*' | sort -u | sed 's|@+id/\(.*\)|<item type="id" name="\1"/>|'
  echo '</resources>'; } > "$T/res-fixup/values/ids.xml"
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res -S "$T/res-fixup" "${res[@]}" \
  --extra-packages "$extra" -J "$T/gen" -F "$T/resources.ap_"
javac -nowarn -d "$T/classes" $(find "$T/gen" -name R.java)
cat > "$T/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.n.autoproxy
PROPS
