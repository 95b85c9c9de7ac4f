#!/usr/bin/env python3
"""Unpacks the AARs that Maven copied into target/aar/{main,test}, puts their classes on the class
path (target/classes for the app, target/aar/test-classes for the tests) and compiles the app's
resources with every library's res/ through aapt, writing R.java for the app and each library
package and the compiled resources that Robolectric loads. Run from the project folder."""
import os, re, subprocess, sys, zipfile

AAR = 'target/aar'
FRAMEWORK = '/usr/share/android-framework-res/framework-res.apk'


def unpack(scope, classes):
    res, packages = [], []
    top = os.path.join(AAR, scope)
    for folder, _, files in sorted(os.walk(top)):
        for name in sorted(f for f in files if f.endswith('.aar')):
            out = os.path.join(AAR, 'unpacked', os.path.relpath(folder, top))
            with zipfile.ZipFile(os.path.join(folder, name)) as aar:
                aar.extractall(out)
            jar = os.path.join(out, 'classes.jar')
            if os.path.exists(jar):
                with zipfile.ZipFile(jar) as j:
                    j.extractall(classes)
            if os.path.isdir(os.path.join(out, 'res')) and os.listdir(os.path.join(out, 'res')):
                res.append(os.path.join(out, 'res'))
            with open(os.path.join(out, 'AndroidManifest.xml')) as m:
                packages.append(re.search(r'package="([^"]+)"', m.read()).group(1))
    return res, packages


def main():
    res, packages = unpack('main', 'target/classes')
    unpack('test', os.path.join(AAR, 'test-classes'))
    os.makedirs('target/generated-sources/r', exist_ok=True)
    cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', 'src/main/AndroidManifest.xml', '-S', 'src/main/res']
    for folder in res:
        cmd += ['-S', folder]
    cmd += ['-I', FRAMEWORK, '-J', 'target/generated-sources/r', '-F', 'target/resources.ap_',
            '--extra-packages', ':'.join(sorted(set(packages)))]
    sys.exit(subprocess.call(cmd))


if __name__ == '__main__':
    main()
