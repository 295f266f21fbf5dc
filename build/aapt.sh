#!/usr/bin/env bash
# Puts each AAR's classes where the compilers and tests find them, and links the app's res/ with
# each AAR's res into R classes and one .ap_ (resources and assets) that Robolectric loads.
set -euo pipefail
t=target
mkdir -p $t/classes $t/generated-sources/r
res=()
for aar in $t/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d" && unzip -qqo "$aar" 'classes.jar' 'res/*' -d "$d" 2>/dev/null || true
  [ -f "$d/classes.jar" ] && unzip -qqo "$d/classes.jar" -d $t/classes 2>/dev/null
  if [ -d "$d/res" ]; then
    # aapt 1 knows no <id> tag
    find "$d/res" -name 'values*.xml' -exec sed -i 's|<id name="\([^"]*\)"/>|<item type="id" name="\1"/>|g' {} +
    res+=(-S "$d/res")
  fi
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" \
  -A src/main/assets -I /usr/share/android-framework-res/framework-res.apk \
  -J $t/generated-sources/r -F $t/app.ap_ \
  --extra-packages com.elmemex.cleaning:com.example.module_tool:androidx.appcompat:androidx.appcompat.resources:androidx.core:androidx.fragment:androidx.lifecycle.runtime:androidx.lifecycle.viewmodel:androidx.recyclerview:androidx.savedstate
