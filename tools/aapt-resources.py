#!/usr/bin/env python3
"""Makes the app's R classes and resource APK with Debian's aapt (run by pom.xml).

Usage: aapt-resources.py AAR_DIR RES_OUT R_OUT RESOURCE_APK CLASSES_OUT
  - unpacks classes.jar (and libs/*.jar) of every .aar in AAR_DIR into CLASSES_OUT;
  - copies each AAR's res/ to RES_OUT/<aar>, rewritten so that Debian's aapt (v1, API 29
    framework) reads what AGP/aapt2 wrote;
  - runs aapt over src/main/res plus those folders: R.java for the app and for every package in
    EXTRA_PACKAGES (':'-separated) into R_OUT, and the resource APK that Robolectric loads.
Run from the project root (it reads src/main/AndroidManifest.xml and src/main/res).
"""
import io, os, re, shutil, subprocess, sys, zipfile

aars, out, gen, apk, classes = sys.argv[1:6]
pkgs = []


def fix(src, dst):
    shutil.copytree(src, dst)
    # resources for API 30+ use attributes and colours that the API 29 framework lacks
    for d in os.listdir(dst):
        m = re.search(r'-v(\d+)', d)
        if m and int(m.group(1)) > 29:
            shutil.rmtree(os.path.join(dst, d))
    macros = {}
    for root, _, files in os.walk(dst):
        for f in files:
            if f.endswith('.xml') and os.path.basename(root).startswith('values'):
                t = open(os.path.join(root, f), encoding='utf8').read()
                for m in re.finditer(r'<macro name="([^"]+)">([^<]*)</macro>', t):
                    macros[m.group(1)] = m.group(2).strip()

    def dedupe(m):  # aapt 1 refuses an attr listed twice in one declare-styleable
        seen, res = set(), []
        for line in m.group(0).split('\n'):
            a = re.search(r'<attr name="([^"]+)"', line)
            if a and a.group(1) in seen and line.strip().endswith('/>'):
                continue
            if a:
                seen.add(a.group(1))
            res.append(line)
        return '\n'.join(res)

    for root, _, files in os.walk(dst):
        for f in files:
            if not f.endswith('.xml'):
                continue
            p = os.path.join(root, f)
            t = open(p, encoding='utf8').read()
            o = t
            t = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', t)  # aapt2 short form
            t = re.sub(r'<macro name="[^"]+">[^<]*</macro>', '', t)  # macros: aapt2 only, inline them
            t = re.sub(r'@macro/([A-Za-z0-9_.]+)', lambda m: macros.get(m.group(1), m.group(0)), t)
            t = re.sub(r'<declare-styleable.*?</declare-styleable>', dedupe, t, flags=re.S)
            if not os.path.basename(root).startswith('values'):
                t = t.replace('"@id/', '"@+id/')  # aapt 1 wants an id declared before use
            t = re.sub(r'<attr format="[^"]*" name="(android:[^"]+)"', r'<attr name="\1"', t)
            t = re.sub(r'<dimen name="([^"]+)">([0-9.]+%)</dimen>',
                       r'<item name="\1" type="dimen" format="fraction">\2</item>', t)
            t = re.sub(r'\s*<attr name="android:lStar"\s*/>', '', t)  # API 31 attribute
            t = re.sub(r'\s*android:lStar="[^"]*"', '', t)
            if t != o:
                open(p, 'w', encoding='utf8').write(t)


if os.path.exists(out):
    shutil.rmtree(out)
os.makedirs(out)
os.makedirs(gen, exist_ok=True)
args = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--non-constant-id',
        '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res',
        '-I', '/usr/share/android-framework-res/framework-res.apk',
        '-J', gen, '-F', apk]
if os.path.isdir('src/main/assets'):
    args += ['-A', 'src/main/assets']
for n in sorted(os.listdir(aars)):
    z = zipfile.ZipFile(os.path.join(aars, n))
    name = n[:-4]
    for e in z.namelist():
        if e == 'classes.jar' or (e.startswith('libs/') and e.endswith('.jar')):
            zipfile.ZipFile(io.BytesIO(z.read(e))).extractall(classes)
    if any(e.startswith('res/') for e in z.namelist()):
        tmp = os.path.join(out, '_' + name)
        z.extractall(tmp, [e for e in z.namelist() if e.startswith('res/')])
        fix(os.path.join(tmp, 'res'), os.path.join(out, name))
        shutil.rmtree(tmp)
        args += ['-S', os.path.join(out, name)]
        pkgs.append(re.search(rb'package="([^"]+)"', z.read('AndroidManifest.xml')).group(1).decode())
subprocess.run(args + ['--extra-packages', ':'.join(sorted(set(pkgs)))], check=True)
# library code reads R.styleable.X_android_lStar, dropped above: let it read the X_lStar index instead
for root, _, files in os.walk(gen):
    for f in files:
        p = os.path.join(root, f)
        t = open(p, encoding='utf8').read()
        t2 = re.sub(r'(public static int (\w+)_lStar = (\d+);)', r'\1\n        public static int \2_android_lStar = \3;', t)
        if t2 != t:
            open(p, 'w', encoding='utf8').write(t2)
