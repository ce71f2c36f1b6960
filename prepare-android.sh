#!/usr/bin/env bash
# Run by Maven before compiling: unpacks the support library's AARs (classes onto the class path)
# and compiles the app's resources with theirs into R.java and a resource APK, with Debian's aapt.
set -e
cd "$(dirname "$0")/target"
rm -rf aar-x && mkdir -p aar-x classes test-classes generated-sources/r
res=() pkgs=()
for aar in aar/*.aar; do
  dir=aar-x/$(basename "$aar" .aar)
  unzip -qo "$aar" -d "$dir"
  unzip -qo "$dir/classes.jar" -d classes
  for jar in "$dir"/libs/*.jar; do
    if [ -f "$jar" ]; then unzip -qo "$jar" -d classes; fi
  done
  if [ -d "$dir/res" ]; then res+=(-S "$dir/res"); fi
  if [ -s "$dir/R.txt" ]; then pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)"); fi
done
for aar in test-aar/*.aar; do
  unzip -qo "$aar" classes.jar -d aar-x && unzip -qo aar-x/classes.jar -d test-classes
done
# The project's own ForegroundLinearLayout and TintTypedArray replace the support library's copies:
# javac compiles them anew.
rm classes/android/support/design/internal/ForegroundLinearLayout.class classes/android/support/v7/widget/TintTypedArray.class
aapt package -f -m --auto-add-overlay -M ../src/main/AndroidManifest.xml -S ../src/main/res "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$(IFS=:; echo "${pkgs[*]}")" \
  -J generated-sources/r -F resources.ap_
