#!/usr/bin/env bash
# Run by Maven (generate-sources) with: <basedir> <build dir>. Reads <build dir>/aars.txt (the AAR files, in
# Maven's resolution order) and makes:
#   target/aars/<name>/                    each AAR unpacked; its classes.jar + libs/*.jar unzipped into target/classes
#   target/generated-sources/r/**/R.java   R of the app package and of every AAR package that has an R.txt
#   target/resources.ap_                   binary resources (resources.arsc + compiled xml) for Robolectric
#   target/generated-test-resources/com/android/tools/test_config.properties
set -euo pipefail
base=$1; target=$2
fw=${ANDROID_FRAMEWORK_RES:-/usr/share/android-framework-res/framework-res.apk}
for t in aapt unzip; do command -v $t >/dev/null || { echo "$t missing: run tools/install-build-deps.sh" >&2; exit 1; }; done
[ -f "$fw" ] || { echo "$fw missing: run tools/install-build-deps.sh" >&2; exit 1; }
manifest=$base/src/main/AndroidManifest.xml
pkg_of() { sed -n 's/.*[[:space:]]package="\([^"]*\)".*/\1/p' "$1" | head -1; }
app_pkg=$(pkg_of "$manifest")
res=(-S "$base/src/main/res")            # the first -S wins: app first, then AARs, dependents before dependencies
pkgs=()
IFS=: read -r -a aars < "$target/aars.txt" || true   # the file has no final newline
mkdir -p "$target/classes" "$target/aars"
for aar in "${aars[@]}"; do
  d=$target/aars/$(basename "$aar" .aar)
  if [ ! -d "$d" ]; then
    unzip -qo "$aar" -d "$d"
    # aapt v1 can't read what aapt2 allows: <id name=".."/>, a format= on an android: attr in a styleable,
    # and (material >= 1.3) a layout's @id/x reference before its @+id/x
    find "$d/res" -path '*/values*/*.xml' -exec sed -i -e 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' -e 's#<attr name="\(android:[^"]*\)" format="[^"]*"#<attr name="\1"#g' {} + 2>/dev/null || true
    find "$d/res" -path '*/layout*/*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} + 2>/dev/null || true
  fi
  mark=$target/classes/META-INF/aar-$(basename "$d")
  if [ ! -e "$mark" ]; then         # the AAR's classes go into target/classes: compile, test and exec see them
    for j in "$d"/classes.jar "$d"/libs/*.jar; do if [ -f "$j" ]; then unzip -qo "$j" -d "$target/classes"; fi; done
    mkdir -p "${mark%/*}"; touch "$mark"
  fi
  [ -d "$d/res" ] && res+=(-S "$d/res")
  if [ -s "$d/R.txt" ]; then p=$(pkg_of "$d/AndroidManifest.xml"); [ "$p" != "$app_pkg" ] && pkgs+=("$p"); fi
done
pkgs+=(com.dzpay com.ishugui com.dz.push)   # R classes the code imports besides the app's (same ids)
extra=$(printf '%s\n' "${pkgs[@]}" | sort -u | paste -sd:)
assets=(); [ -d "$base/src/main/assets" ] && assets=(-A "$base/src/main/assets")
rm -rf "$target/generated-sources/r"; mkdir -p "$target/generated-sources/r"
aapt package -f -m --auto-add-overlay --no-version-vectors -M "$manifest" -I "$fw" "${res[@]}" "${assets[@]}" \
  --extra-packages "$extra" -J "$target/generated-sources/r" -F "$target/resources.ap_"
cfg=$target/generated-test-resources/com/android/tools
mkdir -p "$cfg"
cat > "$cfg/test_config.properties" <<PROPS
android_merged_manifest=$manifest
android_merged_assets=$base/src/main/assets
android_resource_apk=$target/resources.ap_
android_custom_package=$app_pkg
PROPS
echo "aapt-r.sh: R for $app_pkg + $(echo "$extra" | tr : '\n' | grep -c .) library packages, $(( ${#res[@]} / 2 )) res dirs"
