#!/usr/bin/env python3
"""Merges every AAR of a module into its own jar and lays out the AARs' resources for aapt.

Maven puts no AAR on a class path, so the module's jar carries the classes of each AAR (classes.jar and
libs/*.jar of the AARs that maven-dependency-plugin copied to target/aars). Duplicate META-INF/*.kotlin_module
files are renamed, since Kotlin needs every one of them, and META-INF/services files are joined, since each
AAR adds its own entries. target/aar/NNN-group-artifact gets res/, R.txt, assets/ and package.txt of each
AAR, numbered in the pom's order (dependents before dependencies), which is the order aapt takes them in.

Usage: merge_aars.py POM TARGET_DIR
"""
import io
import os
import shutil
import sys
import zipfile
import xml.etree.ElementTree as ET

POM_NS = {'m': 'http://maven.apache.org/POM/4.0.0'}


def aars_in_order(pom):
    """(groupId, artifactId, version) of each AAR dependency, in the pom's order."""
    deps = ET.parse(pom).getroot().findall('m:dependencies/m:dependency', POM_NS)
    return [tuple(d.findtext('m:' + t, namespaces=POM_NS) for t in ('groupId', 'artifactId', 'version'))
            for d in deps if d.findtext('m:type', namespaces=POM_NS) == 'aar']


def merge_classes(jar, classes, written, services):
    """Copies one jar's entries into classes; kotlin_module names already written in this run are kept apart."""
    with zipfile.ZipFile(jar) as z:
        for info in z.infolist():
            name = info.filename
            if info.is_dir() or name == 'META-INF/MANIFEST.MF' or name.endswith(('.SF', '.RSA', '.DSA')):
                continue
            if name.startswith('META-INF/services/'):
                services.setdefault(name, []).append(z.read(info))
                continue
            if name.startswith('META-INF/') and name.endswith('.kotlin_module'):
                base, n = name[:-len('.kotlin_module')], 1
                while name in written:
                    n += 1
                    name = f'{base}_{n}.kotlin_module'
            written.add(name)
            dest = os.path.join(classes, name)
            os.makedirs(os.path.dirname(dest), exist_ok=True)
            with open(dest, 'wb') as f:
                f.write(z.read(info))


def lay_out_resources(aar, dest, package):
    """Extracts what aapt needs of one AAR into dest."""
    os.makedirs(dest)
    for name in aar.namelist():
        if (name.startswith(('res/', 'assets/')) or name == 'R.txt') and not name.endswith('/'):
            aar.extract(name, dest)
    with open(os.path.join(dest, 'package.txt'), 'w') as f:
        f.write((package or '') + '\n')


def main(pom, target):
    classes = os.path.join(target, 'classes')
    out = os.path.join(target, 'aar')
    shutil.rmtree(out, ignore_errors=True)
    written, services, n = set(), {}, 0
    for group, artifact, version in aars_in_order(pom):
        with zipfile.ZipFile(os.path.join(target, 'aars', f'{group}.{artifact}-{version}.aar')) as aar:
            names = aar.namelist()
            for jar in ['classes.jar'] + sorted(x for x in names if x.startswith('libs/') and x.endswith('.jar')):
                if jar in names:
                    merge_classes(io.BytesIO(aar.read(jar)), classes, written, services)
            package = None
            if 'AndroidManifest.xml' in names:
                package = ET.fromstring(aar.read('AndroidManifest.xml')).get('package')
            if package or any(x.startswith('res/') and not x.endswith('/') for x in names):
                n += 1
                lay_out_resources(aar, os.path.join(out, f'{n:03d}-{group}-{artifact}'), package)
    for name, parts in services.items():
        dest = os.path.join(classes, name)
        os.makedirs(os.path.dirname(dest), exist_ok=True)
        with open(dest, 'wb') as f:
            f.write(b'\n'.join(p.rstrip(b'\n') for p in parts) + b'\n')
    print(f'merge_aars: {n} resource folders in {out}')


if __name__ == '__main__':
    main(sys.argv[1], sys.argv[2])
