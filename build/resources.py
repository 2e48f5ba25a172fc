#!/usr/bin/env python3
"""Unpacks the AARs Maven resolved, compiles all resources with Debian's aapt (v1) into
target/resources.ap_, writes one R class per library package and Robolectric's test_config.

Run by exec-maven-plugin in generate-sources, after dependency:build-classpath wrote target/aars.txt.
The app's own R.java (src/main/java) stays the app's R: values/public.xml is generated from it so
aapt gives exactly its ids.
"""
import os, re, shutil, subprocess, sys, zipfile

ROOT = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
T = os.path.join(ROOT, "target")
FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PKG = "com.talrevio.neooffice"
APP_RES = os.path.join(ROOT, "src/main/res")
MANIFEST = os.path.join(ROOT, "src/main/AndroidManifest.xml")
CLASSES = os.path.join(T, "classes")


def unpack(aars):
    """classes.jar and libs/*.jar into target/classes; res/ into a work copy; R.txt per package."""
    libs = []
    for i, aar in enumerate(aars):
        work = os.path.join(T, "aar", "%03d-%s" % (i, os.path.basename(aar)[:-4]))
        os.makedirs(work, exist_ok=True)
        with zipfile.ZipFile(aar) as z:
            names = z.namelist()
            pkg = re.search(r'package="([^"]+)"', z.read("AndroidManifest.xml").decode()).group(1)
            for n in names:
                if n == "classes.jar" or (n.startswith("libs/") and n.endswith(".jar")):
                    jar = os.path.join(work, n.replace("/", "_"))
                    with open(jar, "wb") as f:
                        f.write(z.read(n))
                    with zipfile.ZipFile(jar) as j:
                        for e in j.namelist():
                            if e.endswith("/") or (e.startswith("META-INF/") and not e.endswith(".kotlin_module")):
                                continue
                            out = os.path.join(CLASSES, e)
                            os.makedirs(os.path.dirname(out), exist_ok=True)
                            with open(out, "wb") as f:
                                f.write(j.read(e))
                elif n.startswith("res/") and not n.endswith("/"):
                    out = os.path.join(work, n)
                    os.makedirs(os.path.dirname(out), exist_ok=True)
                    with open(out, "wb") as f:
                        f.write(z.read(n))
            rtxt = z.read("R.txt").decode() if "R.txt" in names else ""
        libs.append((pkg, os.path.join(work, "res"), rtxt))
    return libs


def too_new(dirname):
    m = re.search(r"-v(\d+)(-|$)", dirname)
    return m is not None and int(m.group(1)) >= 31


def rewrite_res(libs):
    """Rewrites written for aapt2 into what aapt v1 reads."""
    macros = {}
    for _, res, _ in libs:
        if not os.path.isdir(res):
            continue
        for d in os.listdir(res):
            if too_new(d):
                shutil.rmtree(os.path.join(res, d))
        for d in os.listdir(res):
            if not d.startswith("values"):
                continue
            for fn in os.listdir(os.path.join(res, d)):
                text = open(os.path.join(res, d, fn), encoding="utf-8").read()
                for name, value in re.findall(r'<macro name="([^"]+)">([^<]*)</macro>', text):
                    macros[name] = value.strip()
    for _, res, _ in libs:
        if not os.path.isdir(res):
            continue
        declared, referenced = set(), set()  # ids given as values items; every @id/x used
        for d in os.listdir(res):
            for fn in os.listdir(os.path.join(res, d)):
                path = os.path.join(res, d, fn)
                if not fn.endswith(".xml"):
                    continue
                text = open(path, encoding="utf-8").read()
                orig = text
                for _ in range(3):
                    text = re.sub(r"@macro/([\w.]+)", lambda m: macros.get(m.group(1), m.group(0)), text)
                text = re.sub(r'\s*<macro name="[^"]+">[^<]*</macro>', "", text)
                text = re.sub(r'<id name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'<id name="([^"]+)">\s*</id>', r'<item type="id" name="\1"/>', text)
                text = re.sub(r'(<attr name="android:[^"]+")\s+format="[^"]*"', r"\1", text)
                text = re.sub(r'<attr format="[^"]*" (name="android:[^"]+")', r"<attr \1", text)
                text = re.sub(r'<dimen name="([^"]+)">([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
                text = text.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
                if text != orig:
                    open(path, "w", encoding="utf-8").write(text)
                declared.update(re.findall(r'<item type="id" name="([^"]+)"', text))
                referenced.update(re.findall(r"(?<![+:])@id/([\w.]+)", text))
        forward = sorted(referenced - declared)
        if forward:
            os.makedirs(os.path.join(res, "values"), exist_ok=True)
            with open(os.path.join(res, "values", "zz_forward_ids.xml"), "w") as f:
                f.write("<resources>\n" + "".join('  <item type="id" name="%s"/>\n' % n for n in forward) + "</resources>\n")


def app_public_xml():
    """values/public.xml from the given R.java, listing only resources that exist."""
    rjava = open(os.path.join(ROOT, "src/main/java/com/talrevio/neooffice/R.java"), encoding="utf-8").read()
    values_text = ""
    files = {}
    for d in os.listdir(APP_RES):
        for fn in os.listdir(os.path.join(APP_RES, d)):
            if d.startswith("values"):
                values_text += open(os.path.join(APP_RES, d, fn), encoding="utf-8").read()
            else:
                files.setdefault(d.split("-")[0], set()).add(fn.split(".")[0])
    out = ["<resources>"]
    for cls, body in re.findall(r"public static final class (\w+) \{(.*?)\n    \}", rjava, re.S):
        for name, value in re.findall(r"public static int (\w+) = (0x[0-9a-fA-F]+);", body):
            rname = name.replace("_", ".") if cls == "style" else name
            if cls == "id":
                out.append('  <item type="id" name="%s"/>' % rname)
            elif cls in files:
                if name not in files[cls]:
                    continue
            elif not re.search(r'<(%s|item type="%s")\s+name="%s"' % (cls, cls, re.escape(rname)), values_text):
                continue
            out.append('  <public type="%s" name="%s" id="%s"/>' % (cls, rname, value))
    out.append("</resources>")
    gen = os.path.join(T, "app-res-gen", "values")
    os.makedirs(gen, exist_ok=True)
    open(os.path.join(gen, "public.xml"), "w").write("\n".join(out) + "\n")
    return os.path.dirname(gen)


def library_r_classes(libs, symbols):
    """One R.java per library package: the names of its R.txt with the values aapt gave."""
    by_pkg = {}
    for pkg, _, rtxt in libs:
        if pkg == APP_PKG or not rtxt:
            continue
        entries = by_pkg.setdefault(pkg, {})
        for line in rtxt.splitlines():
            parts = line.split(" ", 3)
            if len(parts) >= 3:
                entries.setdefault(parts[1], set()).add((parts[0], parts[2]))
    src = os.path.join(T, "r-gen")
    shutil.rmtree(src, ignore_errors=True)
    sources = []
    for pkg, types in by_pkg.items():
        lines = ["package %s;" % pkg, "public final class R {"]
        for typ in sorted(types):
            lines.append("  public static final class %s {" % typ)
            for kind, name in sorted(types[typ], key=lambda e: e[1]):
                value = symbols.get((typ, name))
                if kind == "int[]":
                    lines.append("    public static int[] %s = %s;" % (name, value or "{}"))
                else:
                    lines.append("    public static final int %s = %s;" % (name, value or "0"))
            lines.append("  }")
        lines.append("}")
        path = os.path.join(src, pkg.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        open(path, "w").write("\n".join(lines) + "\n")
        sources.append(path)
    subprocess.check_call(["javac", "--release", "17", "-nowarn", "-d", CLASSES] + sources)


def main():
    aars = [p for p in open(os.path.join(T, "aars.txt")).read().strip().split(os.pathsep) if p]
    shutil.rmtree(os.path.join(T, "aar"), ignore_errors=True)
    os.makedirs(CLASSES, exist_ok=True)
    libs = unpack(aars)
    rewrite_res(libs)
    gen_res = app_public_xml()
    sym = os.path.join(T, "aapt-symbols")
    scratch = os.path.join(T, "aapt-java")
    os.makedirs(sym, exist_ok=True)
    os.makedirs(scratch, exist_ok=True)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "-M", MANIFEST, "-I", FRAMEWORK,
           "-S", APP_RES, "-S", gen_res]
    for _, res, _ in libs:
        if os.path.isdir(res):
            cmd += ["-S", res]
    cmd += ["-F", os.path.join(T, "resources.ap_"), "-J", scratch, "--output-text-symbols", sym]
    subprocess.check_call(cmd)
    symbols = {}
    for line in open(os.path.join(sym, "R.txt")):
        parts = line.rstrip("\n").split(" ", 3)
        symbols[(parts[1], parts[2])] = parts[3]
    library_r_classes(libs, symbols)
    cfg = os.path.join(T, "test-classes", "com", "android", "tools")
    os.makedirs(cfg, exist_ok=True)
    with open(os.path.join(cfg, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=%s\n"
                % (MANIFEST, os.path.join(T, "resources.ap_"), APP_PKG))


if __name__ == "__main__":
    sys.exit(main())
