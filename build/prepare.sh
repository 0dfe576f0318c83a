#!/bin/bash
# Unpacks the AARs that copy-dependencies put in target/aars: their classes go to target/classes, their res/ to
# target/aar/<name>/res (rewritten where Android 10's aapt can't read them); then aapt makes every R and the
# resource package, and test_config.properties tells Robolectric where they are.
set -e
T=$(realpath -m ${1:-target})
AAR=$T/aar; GEN=$T/generated-sources/r; mkdir -p $AAR $GEN $T/classes $T/test-classes/com/android/tools
PKGS="com.app.statistics"
for d in src/main/java/com/synero/module/*/; do PKGS="$PKGS:com.synero.module.$(basename $d)"; done
RES=""
for f in $T/aars/*.aar; do
  n=$(basename $f .aar); o=$AAR/$n
  if [ ! -d $o ]; then
    mkdir -p $o && unzip -qo $f -d $o
    [ -f $o/classes.jar ] && unzip -qo $o/classes.jar -d $T/classes -x "META-INF/*" 2>/dev/null || true
    for j in $o/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes -x "META-INF/*" 2>/dev/null || true; done
    mkdir -p $o/res; rm -rf $o/res/*-v3[1-9] $o/res/*-v3[1-9]-*
    find $o/res -path '*/layout*' -name '*.xml' -exec sed -i 's#"@id/#"@+id/#g' {} +
    for v in $o/res/values*/values*.xml; do
      [ -f "$v" ] && sed -i -E 's#<id name="([^"]*)"/>#<item type="id" name="\1"/>#g; s#<attr name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; s#<attr format="float" name="android:lStar"/>#<attr name="android_lStar" format="float"/>#g; s#<attr format="[a-z]*" name="android:([A-Za-z]*)"/>#<attr name="android:\1"/>#g; s#<dimen name="([^"]*)">([0-9.]*%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' "$v"
    done
    python3 - $o/res <<'PY'
import glob, re, sys
# aapt of Android 10 knows no <macro>: put each macro's value where it is used
files = glob.glob(sys.argv[1] + '/values*/*.xml') + glob.glob(sys.argv[1] + '/*/*.xml')
texts = {f: open(f, encoding='utf-8').read() for f in files}
macros = dict(m for t in texts.values() for m in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', t))
if macros:
    for f, t in texts.items():
        u = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', '', t)
        u = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros[m.group(1)], u)
        if u != t:
            open(f, 'w', encoding='utf-8').write(u)
PY
  fi
  if [ -d $o/res ] && [ -n "$(ls $o/res)" ]; then RES="$RES -S $o/res"; fi
  p=$(grep -o 'package="[^"]*"' $o/AndroidManifest.xml | head -1 | cut -d'"' -f2)
  [ -n "$p" ] && PKGS="$PKGS:$p"
done
aapt package -f -m --auto-add-overlay -J $GEN -M src/main/AndroidManifest.xml -S src/main/res $RES -A src/main/assets \
  -I /usr/share/android-framework-res/framework-res.apk --extra-packages "$PKGS" -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<P
android_resource_apk=$T/resources.ap_
android_merged_manifest=$(pwd)/src/main/AndroidManifest.xml
android_custom_package=com.synero.module.mainapp
P
