#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aar/{main,test}, puts their classes on the class paths
# (main into target/classes, test into target/test-classes), and lets aapt make R for the app and every
# AAR package, plus the resource apk Robolectric reads. Run by the pom in generate-sources.
set -euo pipefail
FRAMEWORK_RES=${1:-/usr/share/android-framework-res/framework-res.apk}
T=target
rm -rf $T/aar/unpacked $T/generated-sources/r
mkdir -p $T/classes $T/test-classes $T/generated-sources/r
res=(); pkgs=()
for scope in main test; do
  out=$T/classes; [ $scope = test ] && out=$T/test-classes
  while IFS= read -r aar; do
    d=$T/aar/unpacked/$scope/${aar#$T/aar/$scope/}
    mkdir -p "$d"
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do
      if [ -f "$j" ]; then unzip -qo "$j" -x 'META-INF/*' -d $out || [ $? -eq 11 ]; fi
    done
    if [ $scope = main ] && [ -d "$d/res" ]; then
      res+=(-S "$d/res")
      pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
  done < <(find $T/aar/$scope -name '*.aar' 2>/dev/null | sort)
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I "$FRAMEWORK_RES" --extra-packages "$extra" \
  -J $T/generated-sources/r -F $T/resources.ap_
# The app keeps its own Manifest.java (the permission class) in src/main/java.
rm -f $T/generated-sources/r/com/torrelor/mobile/Manifest.java
