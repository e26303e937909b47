#!/usr/bin/env python3
"""Finds the first-commit sources that don't compile yet and, with --write, puts them in the pom's <excludes>.

Run after `mvn -q generate-sources` (R and the unpacked AARs) and `mvn -q dependency:build-classpath
-Dmdep.outputFile=target/cp.txt`; it remakes R when the resources changed since. It compiles src/main/java and
stubs/ with javac, drops every file with an error, and repeats until the rest compiles. Added files that fail are printed too: those are to be mended.
  tools/excludes.py [--write] [--out DIR]
"""
import fcntl, os, re, shutil, subprocess, sys, tempfile

root = os.path.dirname(os.path.dirname(os.path.abspath(__file__)))
os.chdir(root)
args = sys.argv[1:]
out = args[args.index('--out') + 1] if '--out' in args else tempfile.mkdtemp(prefix='excl-')
os.makedirs(out, exist_ok=True)
first = set(subprocess.run(['git', 'ls-tree', '-r', '--name-only', '48d2940', 'src/main/java'],
                           capture_output=True, text=True).stdout.split())
rdir, rcls = 'target/generated-sources/r', 'target/rclasses'
cp = open('target/cp.txt').read().strip() + ':target/classes:' + rcls
with open('target/.r.lock', 'w') as lock:         # one R at a time when several run at once
    fcntl.flock(lock, fcntl.LOCK_EX)
    rjava = os.path.join(rdir, 'com/dianzhong/bmsy01/R.java')
    res = [os.path.join(d, f) for d, _, fs in os.walk('src/main/res') for f in fs] + ['src/main/AndroidManifest.xml']
    if not os.path.exists(rjava) or max(map(os.path.getmtime, res)) > os.path.getmtime(rjava):
        subprocess.run(['bash', 'tools/aapt-r.sh', root, os.path.join(root, 'target')], check=True)
    rsrc = [os.path.join(d, f) for d, _, fs in os.walk(rdir) for f in fs if f.endswith('.java')]
    if not os.path.isdir(rcls) or max(map(os.path.getmtime, rsrc)) > os.path.getmtime(rcls):
        tmp = tempfile.mkdtemp(prefix='rclasses-', dir='target')
        subprocess.run(['javac', '-nowarn', '-d', tmp, '-cp', cp] + rsrc, check=True)
        shutil.rmtree(rcls, ignore_errors=True)
        os.rename(tmp, rcls)
files = sorted(os.path.join(d, f) for top in ('src/main/java', 'stubs') for d, _, fs in os.walk(top)
               for f in fs if f.endswith('.java'))
bad, added_bad = set(), {}
while True:
    todo = [f for f in files if f not in bad and f not in added_bad]
    with open(os.path.join(out, 'files.txt'), 'w') as fl:
        fl.write('\n'.join(todo))
    r = subprocess.run(['javac', '-nowarn', '-proc:none', '-encoding', 'UTF-8', '-Xmaxerrs', '100000',
                        '-XDshould-stop.ifError=FLOW', '-d', os.path.join(out, 'classes'), '-cp', cp,
                        '@' + os.path.join(out, 'files.txt')], capture_output=True, text=True)
    errs = {}
    for m in re.finditer(r'^(\S+\.java):(\d+): error: (.*)$', r.stderr, re.M):
        errs.setdefault(os.path.relpath(m.group(1)), []).append(m.group(2) + ': ' + m.group(3))
    if not errs:
        if r.returncode:
            sys.exit(r.stderr)
        break
    for f, e in errs.items():
        if f in first:
            bad.add(f)
        else:
            added_bad[f] = e
for f, e in sorted(added_bad.items()):
    print('ADDED FILE FAILS:', f, *e[:5], sep='\n  ')
print(len(bad), 'first-commit files out of the build,', len(first) - len(bad), 'in')
if '--write' in args:
    pom = open('pom.xml').read()
    lines = ''.join('            <exclude>%s</exclude>\n' % f[len('src/main/java/'):] for f in sorted(bad))
    if added_bad:   # work in progress: kept out until it compiles
        lines += '            <!-- added files that do not compile yet -->\n' + ''.join(
            '            <exclude>%s</exclude>\n' % f.split('/', 3)[-1] if f.startswith('src/') else
            '            <exclude>%s</exclude>\n' % f[len('stubs/'):] for f in sorted(added_bad))
    pom = re.sub(r'(<excludes>\n)(.*?)(\s*</excludes>)', lambda m: m.group(1) + lines.rstrip('\n') + m.group(3),
                 pom, flags=re.S)
    open('pom.xml', 'w').write(pom)
