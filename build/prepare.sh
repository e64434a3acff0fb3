#!/usr/bin/env bash
# Build step, run by Maven (antrun, phase initialize) after Jetifier: unpacks every AAR
# (classes into target/classes, test AARs into target/test-classes, res for aapt), then runs
# Debian's aapt to make R for the app and every library package and the resource APK that
# Robolectric loads (target/resources.ap_), and writes Robolectric's test_config.properties.
set -euo pipefail
FRAMEWORK_RES=$1
T=target
mkdir -p $T/aar $T/classes $T/test-classes/com/android/tools $T/generated-sources/r
TEST_AARS='^(monitor|espresso-idling-resource|tracing)-'
res_args=()
packages=(com.valvozo com.zx.common com.welmetro.recycler com.dalraria.gamelibrary)
for aar in $T/aars/*.aar; do
  name=$(basename "$aar" .aar)
  src=$aar
  [ -f "$T/jetified/$name.aar" ] && src=$T/jetified/$name.aar
  d=$T/aar/$name
  if [ ! -f "$d/.unpacked" ] || [ "$src" -nt "$d/.unpacked" ]; then
    rm -rf "$d" "$T/classes/.aar-$name" "$T/test-classes/.aar-$name"; mkdir -p "$d"; unzip -qo "$src" -d "$d"
    if [ -d "$d/res" ]; then
      # aapt 10 reads neither <id name=".."/> nor format= on android: attrs in a declare-styleable
      find "$d/res" -path '*values*' -name '*.xml' -print0 | xargs -0 -r sed -i -E \
        -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
        -e 's#(<attr name="android:[^"]*")\s+format="[^"]*"#\1#g' \
        -e 's#<attr format="[^"]*"\s+(name="android:)#<attr \1#g'
    fi
    touch "$d/.unpacked"
  fi
  out=$T/classes
  [[ $name =~ $TEST_AARS ]] && out=$T/test-classes
  if [ ! -f "$out/.aar-$name" ]; then
    for jar in "$d/classes.jar" "$d"/libs/*.jar; do
      [ -f "$jar" ] && unzip -qo "$jar" -d "$out" -x 'META-INF/*'
      # kotlinc finds the top-level (extension) functions of -ktx libraries through these
      [ -f "$jar" ] && { unzip -qo "$jar" 'META-INF/*.kotlin_module' -d "$out" 2>/dev/null || true; }
    done
    touch "$out/.aar-$name"
  fi
  [[ $name =~ $TEST_AARS ]] && continue
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    res_args+=(-S "$d/res")
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
extra=$(printf '%s\n' "${packages[@]}" | sort -u | paste -sd: -)
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
main_res=()
[ -d src/main/res ] && main_res=(-S src/main/res)
rm -rf $T/generated-sources/r/*
aapt package -f -m --auto-add-overlay --no-version-vectors -M src/main/AndroidManifest.xml -I "$FRAMEWORK_RES" \
  "${main_res[@]}" "${res_args[@]}" "${assets[@]}" -J $T/generated-sources/r -F $T/resources.ap_ \
  --extra-packages "$extra"
# aapt's javadoc doubles the compile time of R
find $T/generated-sources/r -name R.java -print0 | xargs -0 perl -0pi -e 's#/\*\*.*?\*/\n##gs'
# the libraries' own R classes go to javac alone: beside their class files, kotlinc loses their nested types
rm -rf $T/generated-sources/r-lib; mkdir -p $T/generated-sources/r-lib
for r in $(cd $T/generated-sources/r && find . -name R.java); do
  case $r in ./com/zx/zhuanqian/*|./com/valvozo/*|./com/zx/common/*|./com/welmetro/recycler/*|./com/dalraria/gamelibrary/*) ;;
  *) mkdir -p "$T/generated-sources/r-lib/$(dirname $r)"; mv "$T/generated-sources/r/$r" "$T/generated-sources/r-lib/$r" ;;
  esac
done
cat > $T/test-classes/com/android/tools/test_config.properties <<CFG
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$PWD/$T/resources.ap_
android_custom_package=com.zx.zhuanqian
CFG
