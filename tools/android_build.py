#!/usr/bin/env python3
"""Build step that Maven runs in generate-sources (see pom.xml).

Unpacks the AARs that maven-dependency-plugin copied into target/, puts their classes on the
class path, rewrites a copy of their res/ into forms that Debian's aapt 1 reads, and links it
with the app's res/ into the R classes and the resources apk that Robolectric loads.
"""
import glob
import os
import re
import shutil
import subprocess
import sys
import zipfile

TARGET = "target"
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"


def unzip_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(TARGET, "tmp.jar")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        if not entry.endswith("/") and not entry.endswith("module-info.class"):
                            jar.extract(entry, dest)
                os.remove(tmp)


def fix_values(text):
    text = re.sub(r"<id\s+name=", '<item type="id" name=', text)
    text = re.sub(r'(<item type="id" name="[^"]*")\s*/>', r"\1/>", text)
    text = re.sub(r"<macro\s+name=\"[^\"]*\">[^<]*</macro>", "", text)
    text = re.sub(r'<dimen name="([^"]*)">([0-9.]+%)</dimen>',
                  r'<item name="\1" type="dimen" format="fraction">\2</item>', text)

    def styleable(match):
        body, seen = match.group(2), set()

        def attr(m):
            name = re.search(r'name="([^"]+)"', m.group(1)).group(1)
            if name in seen:
                return ""
            seen.add(name)
            if name == "android:lStar":
                return '<attr name="android_lStar" format="float"/>'
            if name.startswith("android:"):
                return '<attr name="%s"/>' % name
            return m.group(0)
        body = re.sub(r"<attr\b([^>]*?)(/>|>(.*?)</attr>)", attr, body, flags=re.S)
        return match.group(1) + body + "</declare-styleable>"
    return re.sub(r"(<declare-styleable[^>]*>)(.*?)</declare-styleable>", styleable, text, flags=re.S)


def copy_res(src, dest, macros, counter):
    for folder in os.listdir(src):
        qual = re.search(r"-v(\d+)", folder)
        if qual and int(qual.group(1)) >= 30:
            continue
        for fname in os.listdir(os.path.join(src, folder)):
            sp = os.path.join(src, folder, fname)
            dp = os.path.join(dest, folder, fname)
            os.makedirs(os.path.dirname(dp), exist_ok=True)
            if not fname.endswith(".xml"):
                shutil.copy(sp, dp)
                continue
            with open(sp, encoding="utf-8") as f:
                text = f.read()
            for name, value in macros.items():
                text = text.replace("@macro/" + name + "<", value + "<").replace('"@macro/' + name + '"', '"' + value + '"')
            if folder.startswith("values"):
                text = fix_values(text)
            else:
                text = re.sub(r'"@id/', '"@+id/', text)
                if "<aapt:attr" in text:
                    # <tag ...><aapt:attr name="android:drawable"> ... </aapt:attr> : move into the tag
                    while "<aapt:attr" in text:
                        m = re.search(r'<aapt:attr\s+name="([^"]+)"\s*>(.*?)</aapt:attr>', text, flags=re.S)
                        start = text.rfind("<", 0, m.start())
                        while text[start + 1] in "/!" or text[start:start + 10] == "<aapt:attr":
                            start = text.rfind("<", 0, start)
                        close = text.index(">", start)
                        selfclose = text[close - 1] == "/"
                        counter[0] += 1
                        name = "aapt_inline_%d" % counter[0]
                        body = m.group(2).strip()
                        head = body.split(">", 1)[0]
                        for ns, uri in (("android", "http://schemas.android.com/apk/res/android"),
                                        ("app", "http://schemas.android.com/apk/res-auto")):
                            if "xmlns:%s=" % ns not in head:
                                body = re.sub(r"^<([\w.:]+)", r'<\1 xmlns:%s="%s"' % (ns, uri), body, 1)
                        os.makedirs(os.path.join(dest, "drawable"), exist_ok=True)
                        with open(os.path.join(dest, "drawable", name + ".xml"), "w", encoding="utf-8") as f:
                            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + body)
                        text = text[:m.start()] + text[m.end():]
                        pos = close - 1 if selfclose else close
                        text = text[:pos] + ' %s="@drawable/%s"' % (m.group(1), name) + text[pos:]
                    text = text.replace('xmlns:aapt="http://schemas.android.com/aapt"', "")
            with open(dp, "w", encoding="utf-8") as f:
                f.write(text)


def main():
    classes = os.path.join(TARGET, "classes")
    test_classes = os.path.join(TARGET, "test-aar-classes")
    aars = sorted(glob.glob(os.path.join(TARGET, "aar-files", "*.aar")))
    main_names = {os.path.basename(a) for a in aars}
    for aar in aars:
        unzip_classes(aar, classes)
    for aar in sorted(glob.glob(os.path.join(TARGET, "test-aar-files", "*.aar"))):
        if os.path.basename(aar) not in main_names:
            unzip_classes(aar, test_classes)

    unpacked = os.path.join(TARGET, "aars")
    shutil.rmtree(unpacked, ignore_errors=True)
    libs = []
    macros = {}
    for aar in aars:
        name = os.path.basename(aar)[:-4]
        dest = os.path.join(unpacked, name)
        with zipfile.ZipFile(aar) as z:
            for entry in z.namelist():
                if entry.startswith("res/") or entry in ("R.txt", "AndroidManifest.xml"):
                    z.extract(entry, dest)
        rtxt = os.path.join(dest, "R.txt")
        if os.path.exists(rtxt) and os.path.getsize(rtxt) > 0:
            with open(os.path.join(dest, "AndroidManifest.xml"), encoding="utf-8") as f:
                package = re.search(r'package="([^"]+)"', f.read()).group(1)
            libs.append((os.path.getsize(rtxt), name, package))
        for vals in glob.glob(os.path.join(dest, "res", "values*", "*.xml")):
            with open(vals, encoding="utf-8") as f:
                for m in re.finditer(r'<macro\s+name="([^"]+)">([^<]*)</macro>', f.read()):
                    macros[m.group(1)] = m.group(2).strip()
    libs.sort(reverse=True)
    res_dirs = []
    counter = [0]
    for _, name, _ in libs:
        src = os.path.join(unpacked, name, "res")
        if os.path.isdir(src):
            fixed = os.path.join(unpacked, name, "res-fixed")
            copy_res(src, fixed, macros, counter)
            res_dirs.append(fixed)

    gen = os.path.join(TARGET, "generated-sources", "r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    apk = os.path.join(TARGET, "resources.ap_")
    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay", "-M", "src/main/AndroidManifest.xml",
           "-I", FRAMEWORK, "-J", gen, "-F", apk, "--output-text-symbols", TARGET,
           "--extra-packages", ":".join(sorted({p for _, _, p in libs})), "-S", "src/main/res"]
    for d in res_dirs:
        cmd += ["-S", d]
    if os.path.isdir("src/main/assets"):
        cmd += ["-A", "src/main/assets"]
    result = subprocess.run(cmd)
    if result.returncode:
        sys.exit(result.returncode)

    config = os.path.join(test_classes, "com", "android", "tools")
    os.makedirs(config, exist_ok=True)
    here = os.path.abspath(".")
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s/src/main/AndroidManifest.xml\n" % here)
        f.write("android_merged_resources=%s/src/main/res\n" % here)
        f.write("android_merged_assets=%s/src/main/assets\n" % here)
        f.write("android_resource_apk=%s/%s\n" % (here, apk))
        f.write("android_custom_package=st.hromlist.diary.questions\n")


if __name__ == "__main__":
    main()
