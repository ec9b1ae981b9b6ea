# Generates R for the app and each AAR, and the resource apk Robolectric reads (see README).
set -e
T=target; mkdir -p $T/generated-sources/r $T/classes
RES=(); PKGS=()
for f in $T/aar/*.aar; do
  d=$T/aar/$(basename $f .aar); rm -rf $d; mkdir -p $d; unzip -qo $f -d $d
  [ -d $d/res ] && RES+=(-S $d/res)
  PKGS+=($(grep -o 'package="[^"]*"' $d/AndroidManifest.xml | cut -d'"' -f2))
  [ -f $d/classes.jar ] && unzip -qo $d/classes.jar -x 'META-INF/*' -d $T/classes
done
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${RES[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages $(IFS=:; echo "${PKGS[*]}") -A src/main/assets -F $T/resources.ap_
