#!/usr/bin/env python3
"""Build step for the Android side of the Maven build (run by maven-antrun-plugin at generate-sources).

1. Puts the classes of every AAR that Maven copied to target/aars (classes.jar and libs/*.jar) into target/classes,
   and those of the test-only AARs (target/test-aars) into target/test-classes.
2. Copies each AAR's res/ to target/aar-res/, rewritten where Debian's aapt (API 29) can't read the newer syntax.
3. Runs aapt over the app's manifest and res plus the AARs' res: the R classes of the app and of every AAR package go
   to target/generated-sources/r, the compiled resources to target/resources.apk (read by Robolectric).

Usage: python3 build/android.py <build dir> <project dir>
"""
import os
import re
import shutil
import subprocess
import sys
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
MAX_API = 29


def unpack_classes(aar, dest):
    with zipfile.ZipFile(aar) as z:
        for name in z.namelist():
            if name == "classes.jar" or (name.startswith("libs/") and name.endswith(".jar")):
                tmp = os.path.join(dest, ".jar.tmp")
                with open(tmp, "wb") as f:
                    f.write(z.read(name))
                with zipfile.ZipFile(tmp) as jar:
                    for entry in jar.namelist():
                        # Kotlin finds a library's top-level functions (extensions such as viewModels) through
                        # its META-INF/*.kotlin_module, so those are kept; the rest of META-INF is not needed.
                        if entry.endswith("/") or (entry.startswith("META-INF/")
                                                   and not entry.endswith(".kotlin_module")):
                            continue
                        out = os.path.join(dest, entry)
                        os.makedirs(os.path.dirname(out), exist_ok=True)
                        with open(out, "wb") as f:
                            f.write(jar.read(entry))
                os.remove(tmp)


def too_new(folder):
    m = re.search(r"-v(\d+)(-|$)", folder)
    return m is not None and int(m.group(1)) > MAX_API


def rewrite_values(text):
    macros = dict(re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text))
    text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
    text = re.sub(r"<id name=(\"[^\"]+\")\s*/>", r'<item type="id" name=\1/>', text)
    text = re.sub(r'<attr [^>]*name="android:[^"]+"[^>]*>',
                  lambda m: re.sub(r'\s+format="[^"]*"', "", m.group(0)), text)
    text = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                  r'<item type="dimen" format="fraction" name="\1">\2</item>', text)
    text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
    return text, macros


def package_of(aar):
    with zipfile.ZipFile(aar) as z:
        manifest = z.read("AndroidManifest.xml").decode("utf-8")
    return re.search(r'package="([^"]+)"', manifest).group(1)


def copy_res(aar, dest):
    """Copies an AAR's res/ to dest, rewritten for this aapt; returns False when it has none."""
    with zipfile.ZipFile(aar) as z:
        names = [n for n in z.namelist() if n.startswith("res/") and not n.endswith("/")]
        if not names:
            return False
        files, macros = {}, {}
        for name in names:
            folder = name.split("/")[1]
            if too_new(folder):
                continue
            data = z.read(name)
            if name.endswith(".xml"):
                text = data.decode("utf-8")
                if folder.startswith("values"):
                    text, found = rewrite_values(text)
                    macros.update(found)
                else:
                    text = text.replace('"@id/', '"@+id/').replace('android:lStar=', 'app:lStar=')
                data = text
            files[name] = data
    for name, data in files.items():
        out = os.path.join(dest, name[len("res/"):])
        os.makedirs(os.path.dirname(out), exist_ok=True)
        if isinstance(data, str):
            for macro, value in macros.items():
                data = data.replace("@macro/" + macro, value)
            with open(out, "w", encoding="utf-8") as f:
                f.write(data)
        else:
            with open(out, "wb") as f:
                f.write(data)
    return True


def main():
    target = sys.argv[1]
    root = sys.argv[2]
    classes = os.path.join(target, "classes")
    test_classes = os.path.join(target, "test-classes")
    aar_res = os.path.join(target, "aar-res")
    r_src = os.path.join(target, "generated-sources", "r")
    for d in (classes, test_classes):
        os.makedirs(d, exist_ok=True)
    shutil.rmtree(aar_res, ignore_errors=True)
    shutil.rmtree(r_src, ignore_errors=True)
    os.makedirs(r_src)

    aars_dir = os.path.join(target, "aars")
    aars = sorted(os.listdir(aars_dir)) if os.path.isdir(aars_dir) else []
    res_dirs, packages = [], []
    for name in aars:
        aar = os.path.join(aars_dir, name)
        unpack_classes(aar, classes)
        dest = os.path.join(aar_res, name[:-len(".aar")])
        if copy_res(aar, dest):
            res_dirs.append(dest)
            packages.append(package_of(aar))
    test_dir = os.path.join(target, "test-aars")
    for name in sorted(os.listdir(test_dir)) if os.path.isdir(test_dir) else []:
        if name not in aars:
            unpack_classes(os.path.join(test_dir, name), test_classes)
            # runtime-only AARs (e.g. customview-poolingcontainer, which RecyclerView reads ids of) need their R too
            dest = os.path.join(aar_res, name[:-len(".aar")])
            if copy_res(os.path.join(test_dir, name), dest):
                res_dirs.append(dest)
                packages.append(package_of(os.path.join(test_dir, name)))

    cmd = ["aapt", "package", "-f", "-m", "--auto-add-overlay",
           "-M", os.path.join(root, "src/main/AndroidManifest.xml"),
           "-S", os.path.join(root, "src/main/res")]
    for d in res_dirs:
        cmd += ["-S", d]
    cmd += ["-I", FRAMEWORK, "-J", r_src, "-F", os.path.join(target, "resources.apk")]
    if os.path.isdir(os.path.join(root, "src/main/assets")):
        cmd += ["-A", os.path.join(root, "src/main/assets")]
    if packages:
        cmd += ["--extra-packages", ":".join(sorted(set(packages)))]
    subprocess.run(cmd, check=True)


if __name__ == "__main__":
    main()
