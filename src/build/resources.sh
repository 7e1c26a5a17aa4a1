# Runs before compiling: copies the listed first-commit sources, unpacks the AARs, makes R with aapt.
set -e
T=target; SRC=${1:-$T/src}; mkdir -p $T/classes $T/generated-sources/r $T/aar-x
if [ "$SRC" = "$T/src" ] || [ "$SRC" = "$PWD/$T/src" ]; then
  # each line of src/build/sources/*.txt is a file or folder under src/main/java
  rm -rf $T/src; mkdir -p $T/src
  (cd src/main/java && cat ../../build/sources/*.txt | sed 's/#.*//' | grep -v '^\s*$' | xargs -r cp -r --parents -t ../../../$T/src)
fi
res=(); pk=()
for a in $T/aar/*.aar; do
  d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d
  [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -d $T/classes -x 'META-INF/*'
  [ -d $d/res ] && res+=(-S $d/res)
  p=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' $d/AndroidManifest.xml | head -1); [ -n "$p" ] && pk+=($p)
done
pk+=(sdk.core common); extra=$(IFS=:; echo "${pk[*]}")
own=(); [ -d src/main/res ] && own=(-S src/main/res); [ -d src/main/assets ] && own+=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${own[@]}" "${res[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r --extra-packages "$extra" -F $T/resources.ap_
mkdir -p $T/test-classes
for a in $T/aar-test/*.aar; do [ -f $T/aar/$(basename $a) ] && continue; d=$T/aar-x/$(basename $a .aar); mkdir -p $d; unzip -qo $a -d $d; [ -f $d/classes.jar ] && unzip -qqo $d/classes.jar -d $T/test-classes -x 'META-INF/*'; done
