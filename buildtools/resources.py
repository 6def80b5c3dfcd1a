#!/usr/bin/env python3
"""Compiles the app's resources with Debian's aapt (v1) and the libraries' resources, keeping the committed ids.

Usage: resources.py <project dir> <libs dir (android-libs/target/aar)> <out dir (app/target)>

1. Library res dirs are copied and rewritten where aapt v1 can't read them (see rewrite_*).
2. A public.xml (and an id item for each pinned view id) is generated from the committed R classes, so aapt keeps
   their ids. aapt v1 wants attr as type 0x01, while the committed numbering has anim at 0x01 and attr at 0x04:
   the two are built swapped and swapped back in the compiled table, the compiled XML files and R.txt.
3. The build fails if a committed id differs from the final table.
4. R classes are generated for the library packages (non-final ints, from each library's R.txt symbols).
5. Robolectric's test_config.properties points at the manifest and the resource apk.
The assets are the libraries' and KaTeX's (see add_katex).
"""
import os
import re
import shutil
import struct
import subprocess
import sys
import tarfile
import zipfile

FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk"
APP_PACKAGE = "com.garrilin"
# Committed R classes whose ids must hold; a committed library R that lacks its library's symbols is left out of the
# build (app/pom.xml) and generated instead.
COMMITTED_R = ["com/garrilin/R.java", "ralletec/duna/project/R.java", "com/garrilin/insidead/R.java",
               "crocodile8008/videoviewcache/lib/R.java", "com/android/billingclient/R.java"]
SWAP_A, SWAP_B = 0x01, 0x04
# The npm package katex, pinned: LaTeXRenderer's page loads these files of its dist/ from assets/katex/.
KATEX_VERSION = "0.16.22"
KATEX_FILES = ["katex.min.js", "katex.min.css", "contrib/auto-render.min.js"]


def read_committed_r(src):
    """Returns {(type, name): id} over the committed R classes, and {package: set of (type, name)}."""
    ids, per_package = {}, {}
    for rel in COMMITTED_R:
        path = os.path.join(src, rel)
        package = os.path.dirname(rel).replace("/", ".")
        current = None
        for line in open(path, encoding="utf-8"):
            m = re.search(r"static final class (\w+)", line)
            if m:
                current = m.group(1)
                continue
            m = re.search(r"int (\w+)\s*=\s*(0x[0-9a-fA-F]+|\d+)", line)
            if m and current:
                key = (current, m.group(1))
                value = int(m.group(2), 0)
                if key in ids and ids[key] != value:
                    sys.exit("committed R classes disagree on %s/%s" % key)
                ids[key] = value
                per_package.setdefault(package, set()).add(key)
    return ids, per_package


def swap_type(ref):
    """Swaps type ids 0x01 and 0x04 of an app resource reference."""
    if ref >> 24 != 0x7F:
        return ref
    t = (ref >> 16) & 0xFF
    if t == SWAP_A:
        return (ref & 0xFF00FFFF) | (SWAP_B << 16)
    if t == SWAP_B:
        return (ref & 0xFF00FFFF) | (SWAP_A << 16)
    return ref


def write_public(ids, out_values, style_names):
    lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    id_lines = ['<?xml version="1.0" encoding="utf-8"?>', "<resources>"]
    for (type_name, name), value in sorted(ids.items(), key=lambda kv: kv[1]):
        if type_name == "styleable":
            continue
        if type_name == "style":
            name = style_names.get(name, name)
        lines.append('  <public type="%s" name="%s" id="0x%08x"/>' % (type_name, name, swap_type(value)))
        if type_name == "id":
            id_lines.append('  <item type="id" name="%s"/>' % name)
    # aapt v1 insists that attr is the first type; one pinned attr puts it there before the swap.
    lines.append('  <public type="attr" name="actionBarSize" id="0x7f010000"/>')
    lines.append("</resources>")
    id_lines.append("</resources>")
    os.makedirs(out_values, exist_ok=True)
    with open(os.path.join(out_values, "public.xml"), "w") as f:
        f.write("\n".join(lines) + "\n")
    with open(os.path.join(out_values, "pinned_ids.xml"), "w") as f:
        f.write("\n".join(id_lines) + "\n")


def style_names_of(res_dirs):
    """Maps the R field name of each style to its XML name, as declared in the given res dirs."""
    names = {}
    for res in res_dirs:
        for folder in os.listdir(res):
            if not folder.startswith("values"):
                continue
            for fn in os.listdir(os.path.join(res, folder)):
                if fn.endswith(".xml"):
                    text = open(os.path.join(res, folder, fn), encoding="utf-8").read()
                    for m in re.finditer(r'<style\s+name="([^"]+)"', text):
                        names.setdefault(re.sub(r"[.:]", "_", m.group(1)), m.group(1))
    return names


# --- rewrites of library resources that aapt v1 can't read ---------------------------------------------------------

INLINE_KINDS = {"objectAnimator": "animator", "animator": "animator", "set": "animator",
                "propertyValuesHolder": "animator", "pathInterpolator": "interpolator"}


def rewrite_values(text, macros):
    text = re.sub(r'<id\s+name="([^"]+)"\s*/>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<id\s+name="([^"]+)"\s*>\s*</id>', r'<item type="id" name="\1"/>', text)
    text = re.sub(r'<dimen\s+name="([^"]+)"\s*>([^<]*%)</dimen>', r'<item type="dimen" name="\1">\2</item>', text)
    text = re.sub(r"<macro\s+name=\"[^\"]+\"\s*>[^<]*</macro>", "", text)

    def styleable(m):
        body = m.group(0)
        # android: attrs may not be redefined: drop format, enum and flag children.
        body = re.sub(r'<attr\s[^>]*name="android:[^"]+"[^>]*>',
                      lambda a: re.sub(r'\s+format="[^"]*"', "", a.group(0)), body)
        body = re.sub(r'(<attr\s+name="android:[^"]+"[^>]*?)>\s*(?:<(?:enum|flag)\s[^>]*/>\s*)*</attr>', r"\1/>", body)
        # android:lStar is newer than the framework aapt builds against; a local attr keeps the styleable index.
        body = body.replace('<attr name="android:lStar"/>', '<attr name="android_lStar" format="float"/>')
        return body
    text = re.sub(r"<declare-styleable\b.*?</declare-styleable>", styleable, text, flags=re.S)
    return replace_macros(text, macros)


def replace_macros(text, macros):
    for name, value in macros.items():
        text = text.replace("@macro/" + name, value)
    text = re.sub(r'@android:color/system_[a-z0-9_]+', "#FF808080", text)
    return text


def rewrite_xml(text, path, macros, extracted):
    text = re.sub(r'"@id/', '"@+id/', text)
    text = re.sub(r'\s+android:lStar="[^"]*"', "", text)
    text = replace_macros(text, macros)
    base = os.path.splitext(os.path.basename(path))[0]
    res_root = os.path.dirname(os.path.dirname(path))
    folder_config = os.path.basename(os.path.dirname(path))
    qualifier = folder_config[folder_config.index("-"):] if "-" in folder_config else ""
    innermost = re.compile(r'<aapt:attr\s+name="([^"]+)"\s*>((?:(?!<aapt:attr\b).)*?)</aapt:attr>', re.S)
    while True:
        m = innermost.search(text)
        if not m:
            return text
        attr, body = m.group(1), m.group(2).strip()
        root_tag = re.match(r"<([\w:-]+)", body).group(1)
        kind = INLINE_KINDS.get(root_tag, "drawable")
        extracted[0] += 1
        name = "%s_inline_%d" % (base, extracted[0])
        folder = os.path.join(res_root, kind + qualifier)
        os.makedirs(folder, exist_ok=True)
        ns = ' xmlns:android="http://schemas.android.com/apk/res/android"' \
             ' xmlns:aapt="http://schemas.android.com/aapt"'
        content = re.sub(r"^<([\w:-]+)", lambda t: "<" + t.group(1) + ns, body, count=1)
        with open(os.path.join(folder, name + ".xml"), "w", encoding="utf-8") as f:
            f.write('<?xml version="1.0" encoding="utf-8"?>\n' + content + "\n")
        # The reference goes on the start tag of the element that encloses the block.
        stack = []
        for t in re.finditer(r"<(/?)([\w:.-]+)[^>]*?(/?)>", text[:m.start()]):
            if t.group(1):
                stack.pop()
            elif not t.group(3):
                stack.append(t)
        parent = stack[-1]
        reference = ' %s="@%s/%s"' % (attr, kind, name)
        text = text[:parent.end() - 1] + reference + text[parent.end() - 1:m.start()] + text[m.end():]


def copy_library_res(lib_dirs, work):
    """Copies each library's res dir into work/, rewritten for aapt v1. Returns the list of res dirs."""
    macros = {}
    for lib in lib_dirs:
        res = os.path.join(lib, "res")
        if not os.path.isdir(res):
            continue
        for folder in os.listdir(res):
            if folder.startswith("values"):
                for fn in os.listdir(os.path.join(res, folder)):
                    text = open(os.path.join(res, folder, fn), encoding="utf-8").read()
                    for m in re.finditer(r'<macro\s+name="([^"]+)"\s*>([^<]*)</macro>', text):
                        macros[m.group(1)] = m.group(2).strip()
    out = []
    for lib in lib_dirs:
        res = os.path.join(lib, "res")
        if not os.path.isdir(res):
            continue
        target = os.path.join(work, os.path.basename(lib), "res")
        shutil.rmtree(target, ignore_errors=True)
        shutil.copytree(res, target)
        extracted = [0]
        for folder in sorted(os.listdir(target)):
            for fn in sorted(os.listdir(os.path.join(target, folder))):
                path = os.path.join(target, folder, fn)
                if not fn.endswith(".xml"):
                    continue
                text = open(path, encoding="utf-8").read()
                new = rewrite_values(text, macros) if folder.startswith("values") \
                    else rewrite_xml(text, path, macros, extracted)
                if new != text:
                    with open(path, "w", encoding="utf-8") as f:
                        f.write(new)
        out.append(target)
    return out


def add_katex(assets, work):
    """KaTeX's files and the fonts its stylesheet names, from the npm registry through npm's cache, so a build that
    fetched it once also works offline."""
    subprocess.run(["npm", "pack", "katex@" + KATEX_VERSION, "--prefer-offline", "--silent", "--pack-destination", work],
                   check=True, stdout=subprocess.DEVNULL)
    with tarfile.open(os.path.join(work, "katex-%s.tgz" % KATEX_VERSION)) as tgz:
        def copy(name):
            target = os.path.join(assets, "katex", name)
            os.makedirs(os.path.dirname(target), exist_ok=True)
            with open(target, "wb") as f:
                f.write(tgz.extractfile("package/dist/" + name).read())
        for name in KATEX_FILES:
            copy(name)
        css = open(os.path.join(assets, "katex", "katex.min.css"), encoding="utf-8").read()
        for font in sorted(set(re.findall(r"url\((fonts/[^)]+)\)", css))):
            copy(font)


# --- the type swap in the compiled resources --------------------------------------------------------------------

def swap_values_in(buf, pos):
    """Swaps a Res_value at pos (size u16, res0 u8, dataType u8, data u32) if it refers to a swapped type."""
    data_type = buf[pos + 3]
    if data_type in (0x01, 0x02, 0x07, 0x08):
        (data,) = struct.unpack_from("<I", buf, pos + 4)
        struct.pack_into("<I", buf, pos + 4, swap_type(data))


def swap_string_pool_entries(buf, pool, a, b):
    string_count = struct.unpack_from("<I", buf, pool + 8)[0]
    header_size = struct.unpack_from("<H", buf, pool + 2)[0]
    offsets = pool + header_size
    if max(a, b) < string_count:
        oa = struct.unpack_from("<I", buf, offsets + 4 * a)[0]
        ob = struct.unpack_from("<I", buf, offsets + 4 * b)[0]
        struct.pack_into("<I", buf, offsets + 4 * a, ob)
        struct.pack_into("<I", buf, offsets + 4 * b, oa)


def swap_arsc(data):
    buf = bytearray(data)
    header_size, size = struct.unpack_from("<HI", buf, 2)
    pos = header_size
    while pos < size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0200:  # package
            type_strings = struct.unpack_from("<I", buf, pos + 268)[0]
            swap_string_pool_entries(buf, pos + type_strings, SWAP_A - 1, SWAP_B - 1)
            p = pos + chsize
            while p < pos + csize:
                t, hs, s = struct.unpack_from("<HHI", buf, p)
                if t in (0x0201, 0x0202):  # type, typeSpec
                    tid = buf[p + 8]
                    buf[p + 8] = SWAP_B if tid == SWAP_A else SWAP_A if tid == SWAP_B else tid
                if t == 0x0201:
                    swap_type_chunk(buf, p, hs)
                p += s
        pos += csize
    return bytes(buf)


def swap_type_chunk(buf, p, hs):
    entry_count, entries_start = struct.unpack_from("<II", buf, p + 12)
    flags = buf[p + 9]
    offsets = p + hs
    for i in range(entry_count):
        if flags & 0x02:  # sparse: u16 index, u16 offset/4
            off = struct.unpack_from("<H", buf, offsets + 4 * i + 2)[0] * 4
        elif flags & 0x04:  # 16-bit offsets
            o = struct.unpack_from("<H", buf, offsets + 2 * i)[0]
            if o == 0xFFFF:
                continue
            off = o * 4
        else:
            off = struct.unpack_from("<I", buf, offsets + 4 * i)[0]
            if off == 0xFFFFFFFF:
                continue
        e = p + entries_start + off
        esize, eflags = struct.unpack_from("<HH", buf, e)
        if eflags & 0x0001:  # complex: map entry
            parent, count = struct.unpack_from("<II", buf, e + 8)
            struct.pack_into("<I", buf, e + 8, swap_type(parent))
            m = e + esize
            for _ in range(count):
                name = struct.unpack_from("<I", buf, m)[0]
                struct.pack_into("<I", buf, m, swap_type(name))
                swap_values_in(buf, m + 4)
                m += 12
        elif eflags & 0x0008:  # compact entry: data in the entry itself
            continue
        else:
            swap_values_in(buf, e + esize)


def swap_xml(data):
    buf = bytearray(data)
    if len(buf) < 8 or struct.unpack_from("<H", buf, 0)[0] != 0x0003:
        return data
    header_size, size = struct.unpack_from("<HI", buf, 2)
    pos = header_size
    while pos < size:
        ctype, chsize, csize = struct.unpack_from("<HHI", buf, pos)
        if ctype == 0x0180:  # resource map
            for i in range((csize - chsize) // 4):
                q = pos + chsize + 4 * i
                struct.pack_into("<I", buf, q, swap_type(struct.unpack_from("<I", buf, q)[0]))
        elif ctype == 0x0102:  # start element
            ext = pos + chsize
            attr_start, attr_size, attr_count = struct.unpack_from("<HHH", buf, ext + 8)
            for i in range(attr_count):
                a = ext + attr_start + i * attr_size
                swap_values_in(buf, a + 12)
        pos += csize
    return bytes(buf)


def swap_apk(apk):
    tmp = apk + ".tmp"
    with zipfile.ZipFile(apk) as zin, zipfile.ZipFile(tmp, "w") as zout:
        for info in zin.infolist():
            data = zin.read(info.filename)
            if info.filename == "resources.arsc":
                data = swap_arsc(data)
            elif info.filename.endswith(".xml"):
                data = swap_xml(data)
            zout.writestr(info, data)
    os.replace(tmp, apk)


def read_rtxt(path):
    """R.txt lines → {(type, name): value string}, keeping int[] styleables as text."""
    table = {}
    for line in open(path, encoding="utf-8"):
        m = re.match(r"(int\[\]|int) (\w+) (\w+) (.*)$", line.strip())
        if m:
            table[(m.group(2), m.group(3))] = (m.group(1), m.group(4))
    return table


def swap_rtxt_value(kind, value):
    if kind == "int":
        return "0x%08x" % swap_type(int(value, 0)) if value.startswith("0x") else value
    ids = [swap_type(int(v.strip(), 0)) for v in value.strip("{} ").split(",") if v.strip()]
    return "{ " + ", ".join("0x%08x" % v for v in ids) + " }"


def generate_library_r(lib_dirs, final, committed_packages, gen_dir):
    packages = set()
    for lib in lib_dirs:
        pkg_file, rtxt = os.path.join(lib, "package.txt"), os.path.join(lib, "R.txt")
        if not (os.path.exists(pkg_file) and os.path.exists(rtxt)):
            continue
        package = open(pkg_file).read().strip()
        if not package or package == APP_PACKAGE or package in committed_packages or package in packages:
            continue
        symbols = read_rtxt(rtxt)
        if not symbols:
            continue
        packages.add(package)
        classes = {}
        for (type_name, name), (kind, _) in symbols.items():
            if (type_name, name) in final:
                classes.setdefault(type_name, []).append((kind, name, final[(type_name, name)][1]))
        out = ["package %s;" % package, "", "public final class R {", "    private R() {}"]
        for type_name in sorted(classes):
            out.append("    public static final class %s {" % type_name)
            out.append("        private %s() {}" % type_name)
            for kind, name, value in sorted(classes[type_name], key=lambda x: x[1]):
                v = value if kind == "int" else "{ " + value.strip("{} ") + " }"
                out.append("        public static %s %s = %s;" % (kind, name, v))
            out.append("    }")
        out.append("}")
        path = os.path.join(gen_dir, package.replace(".", "/"), "R.java")
        os.makedirs(os.path.dirname(path), exist_ok=True)
        with open(path, "w") as f:
            f.write("\n".join(out) + "\n")
    return packages


def main():
    project, libs_root, out = sys.argv[1:4]
    src = os.path.join(project, "src/main/java")
    res = os.path.join(project, "src/main/res")
    manifest = os.path.join(project, "src/main/AndroidManifest.xml")
    work = os.path.join(out, "aapt")
    shutil.rmtree(work, ignore_errors=True)
    os.makedirs(work)
    committed, per_package = read_committed_r(src)
    lib_dirs = sorted(os.path.join(libs_root, d) for d in os.listdir(libs_root)) if os.path.isdir(libs_root) else []
    lib_res = copy_library_res(lib_dirs, os.path.join(work, "libs"))

    app_res = os.path.join(work, "app-res")
    shutil.copytree(res, app_res)
    write_public(committed, os.path.join(app_res, "values"), style_names_of([res]))

    assets = os.path.join(work, "assets")
    os.makedirs(assets)
    for lib in lib_dirs:
        if os.path.isdir(os.path.join(lib, "assets")):
            shutil.copytree(os.path.join(lib, "assets"), assets, dirs_exist_ok=True)
    add_katex(assets, work)

    apk = os.path.join(out, "resources.ap_")
    symbols = os.path.join(work, "symbols")
    r_java = os.path.join(work, "r-java")
    os.makedirs(symbols)
    os.makedirs(r_java)
    cmd = ["aapt", "package", "-f", "--auto-add-overlay", "--no-version-vectors", "--non-constant-id",
           "-M", manifest, "-I", FRAMEWORK, "-A", assets, "-F", apk, "-J", r_java,
           "--output-text-symbols", symbols]
    for d in [app_res] + lib_res:
        cmd += ["-S", d]
    subprocess.run(cmd, check=True)
    swap_apk(apk)

    final = {}
    for key, (kind, value) in read_rtxt(os.path.join(symbols, "R.txt")).items():
        final[key] = (kind, swap_rtxt_value(kind, value))
    with open(os.path.join(out, "R.txt"), "w") as f:
        for (type_name, name), (kind, value) in sorted(final.items()):
            f.write("%s %s %s %s\n" % (kind, type_name, name, value))

    moved = [(k, v, final.get(k)) for k, v in committed.items()
             if k[0] != "styleable" and (k not in final or int(final[k][1], 0) != v)]
    if moved:
        for (type_name, name), v, now in moved[:40]:
            print("committed id moved: %s/%s 0x%08x -> %s" % (type_name, name, v, now and now[1]), file=sys.stderr)
        sys.exit("%d committed ids differ from the compiled table" % len(moved))

    gen = os.path.join(out, "generated-sources/r")
    shutil.rmtree(gen, ignore_errors=True)
    os.makedirs(gen)
    generate_library_r(lib_dirs, final, set(per_package) - {"androidx.viewpager"}, gen)

    config = os.path.join(out, "generated-test-resources/com/android/tools")
    os.makedirs(config, exist_ok=True)
    with open(os.path.join(config, "test_config.properties"), "w") as f:
        f.write("android_merged_manifest=%s\n" % os.path.abspath(manifest))
        f.write("android_resource_apk=%s\n" % os.path.abspath(apk))
        f.write("android_custom_package=%s\n" % APP_PACKAGE)


if __name__ == "__main__":
    main()
