// Runs in the `initialize` phase (gmavenplus-plugin, see pom.xml), after Maven has resolved the
// dependencies and before anything is compiled.
//  1. Every dependency of type aar: unpack it under target/aar/, then point the resolved Maven
//     artifact at its classes.jar and mark it "added to class path". Later mojos of the same build
//     (kotlin, javac, surefire) read the same artifact objects, so the AAR classes reach the
//     compile and test class paths with the scope the pom gave them.
//     AAR resources are rewritten where aapt 1 cannot read what aapt2 accepts (see sanitizeForAapt1).
//  2. The app's manifest is merged with the AARs' manifests into target/android/AndroidManifest.xml.
//  3. aapt (Debian's aapt 1) links src/main/res with every AAR's res/ against API 34's resources.arsc
//     into target/android/resources.ap_ (Robolectric reads it: see
//     src/test/resources/com/android/tools/test_config.properties); then R classes are written to
//     target/generated-sources/r for the app's package, ${android.extraRPackages} and each AAR.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.jar.JarOutputStream
import java.util.zip.ZipFile
import javax.xml.parsers.DocumentBuilderFactory


// classes.jar + libs/*.jar -> classes.jar (one file per Maven artifact)
def mergeJars(File classesJar, List<File> extra) {
    def merged = new File(classesJar.parentFile, 'classes-merged.jar')
    def seen = [] as Set
    new java.util.zip.ZipOutputStream(new FileOutputStream(merged)).withCloseable { out ->
        ([classesJar] + extra).each { jar ->
            new ZipFile(jar).withCloseable { zip ->
                zip.entries().findAll { !it.directory && seen.add(it.name) }.each { e ->
                    out.putNextEntry(new java.util.zip.ZipEntry(e.name))
                    zip.getInputStream(e).withCloseable { out << it }
                    out.closeEntry()
                }
            }
        }
    }
    Files.move(merged.toPath(), classesJar.toPath(), StandardCopyOption.REPLACE_EXISTING)
}

// AARs ship resources written for aapt2; rewrite the few constructs aapt 1 rejects:
//  <macro name="m">v</macro> + @macro/m  -> v inlined (aapt2 expands macros the same way)
//  <id name="x"/>                         -> <item type="id" name="x"/>
//  <font name="f">@font/x</font>            -> <item type="font" name="f">@font/x</item>
//  <dimen name="d">30%</dimen>            -> <item name="d" type="dimen" format="fraction">30%</item>
//  <attr format=".." name="android:x"/>   -> <attr name="android:x"/>  (no re-definition of android attrs)
//  "@id/x" in layouts etc.                -> "@+id/x"  (aapt 1 rejects a reference to an id declared later)
def sanitizeForAapt1(File res) {
    if (!res.directory) return
    def xmls = []
    res.eachFileRecurse { if (it.name.endsWith('.xml')) xmls << it }
    def macros = [:]
    xmls.findAll { it.parentFile.name.startsWith('values') }.each { f ->
        def t = f.getText('UTF-8')
        if (t.contains('<macro')) {
            (t =~ /(?s)<macro\s+name="([^"]+)"\s*>(.*?)<\/macro>/).each { m -> macros[m[1]] = m[2].trim() }
            f.setText(t.replaceAll(/(?s)[ \t]*<macro\s+name="[^"]+"\s*>.*?<\/macro>\s*?\n?/, ''), 'UTF-8')
        }
    }
    def expand
    expand = { String v, int depth -> depth > 10 ? v : v.replaceAll(/@macro\/([A-Za-z0-9_.]+)/) { all, n ->
        macros.containsKey(n) ? expand(macros[n], depth + 1) : all } }
    xmls.each { f ->
        def t = f.getText('UTF-8')
        def u = t
        if (u.contains('@macro/')) u = expand(u, 0)
        if (f.parentFile.name.startsWith('values')) {
            u = u.replaceAll(/<id(\s+name=)/, '<item type="id"$1').replaceAll(/<\/id>/, '</item>')
            u = u.replaceAll(/(?s)<font(\s+name="[^"]+")\s*>(.*?)<\/font>/, '<item type="font"$1>$2</item>')
            u = u.replaceAll(/<dimen\s+name="([^"]+)"\s*>\s*([-0-9.]+%p?)\s*<\/dimen>/, '<item name="$1" type="dimen" format="fraction">$2</item>')
            u = u.replaceAll(/(<attr\b[^>]*?)\s+format="[^"]*"([^>]*?\bname="android:)/, '$1$2')
            u = u.replaceAll(/(<attr\b[^>]*?\bname="android:[^"]*")\s+format="[^"]*"/, '$1')
        }
        else u = u.replace('"@id/', '"@+id/')   // aapt 1 has no forward references to ids
        if (u != t) f.setText(u, 'UTF-8')
    }
}

// R classes. aapt wrote the app's R.java (final constants: usable in Java `switch`) and R.txt.
//  * The app's R nested classes are made non-final so that each extra package
//    (${android.extraRPackages}, e.g. common.R) is a tiny alias: `class string extends app.R.string`.
//  * Each AAR gets its own R holding only the symbols of its R.txt, with the final ids
//    (as AGP does); a full copy per library would be ~2 MB of source each.
def writeRClasses(File gen, String appPkg, File rTxt, List libs, List extraPkgs) {
    def appR = new File(gen, appPkg.replace('.', '/') + '/R.java')
    appR.text = appR.text.replaceAll(/public static final class (\w+) \{/, 'public static class $1 {')
    def types = [] as LinkedHashSet
    def values = [:]                                   // "type/name" -> [javaType, value]
    rTxt.eachLine { line ->
        def m = line =~ /^(int(?:\[\])?) (\w+) (\w+) (.*)$/
        if (m) { types << m[0][2]; values["${m[0][2]}/${m[0][3]}"] = [m[0][1], m[0][4]] }
    }
    extraPkgs.findAll { it != appPkg }.each { pkg ->
        def src = new StringBuilder("package ${pkg};\n\n/** Alias of ${appPkg}.R (generated). */\npublic final class R {\n    private R() {}\n")
        types.each { t -> src << "    public static final class ${t} extends ${appPkg}.R.${t} {\n        private ${t}() {}\n    }\n" }
        src << "}\n"
        def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = src.toString()
    }
    def dropped = []   // symbols a library's R.txt lists but the linked set lacks (e.g. from an older appcompat)
    libs.groupBy { it.pkg }.each { pkg, group ->
        if (pkg == appPkg || pkg in extraPkgs) return
        def byType = [:].withDefault { [] as LinkedHashSet }
        group.each { lib ->
            def libR = new File(lib.dir, 'R.txt')
            if (!libR.exists()) return
            libR.eachLine { line ->
                def m = line =~ /^int(?:\[\])? (\w+) (\w+) /
                if (m) byType[m[0][1]] << m[0][2]
            }
        }
        if (byType.isEmpty()) return
        def src = new StringBuilder("package ${pkg};\n\npublic final class R {\n    private R() {}\n")
        byType.each { t, names ->
            src << "    public static final class ${t} {\n        private ${t}() {}\n"
            names.each { n ->
                def v = values["${t}/${n}"]
                if (v == null) { dropped << "${pkg}.R.${t}.${n}"; return }
                src << (v[0] == 'int' ? "        public static final int ${n} = ${v[1]};\n"
                                      : "        public static final int[] ${n} = ${v[1]};\n")
            }
            src << "    }\n"
        }
        src << "}\n"
        def f = new File(gen, pkg.replace('.', '/') + '/R.java'); f.parentFile.mkdirs(); f.text = src.toString()
    }
    if (dropped) log.info("R: left out ${dropped.size()} library symbols that no linked resource defines, e.g. ${dropped[0]}")
}

// A merged manifest (what AGP's manifest merger would give a unit test): the app's manifest plus
// the components, permissions and <application> attributes of every AAR's manifest, test AARs
// included (androidx.startup's InitializationProvider with each library's meta-data,
// ui-test-manifest's ComponentActivity for createComposeRule(), ...). ${applicationId} becomes the
// app's package; an app element marked tools:node="remove" drops the library element of that name.
// Nothing is packaged from it: aapt compiles it into resources.ap_, where Robolectric reads it.
def mergeManifests(File appManifest, List libs, String appPkg, File out) {
    def ANDROID = 'http://schemas.android.com/apk/res/android'
    def TOOLS = 'http://schemas.android.com/tools'
    def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
    def doc = dbf.newDocumentBuilder().parse(appManifest)
    def root = doc.documentElement
    def elems = { node -> (0..<node.childNodes.length).collect { node.childNodes.item(it) }.findAll { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE } }
    def app = elems(root).find { it.tagName == 'application' }
    def key = { e, String pkg -> def n = e.getAttributeNS(ANDROID, 'name'); [e.tagName, n.startsWith('.') ? pkg + n : n] }
    def removed = [] as Set
    def collectRemoved
    collectRemoved = { e -> elems(e).each { if (it.getAttributeNS(TOOLS, 'node') == 'remove') removed << key(it, appPkg); collectRemoved(it) } }
    collectRemoved(root)
    def clean
    clean = { e, String pkg ->
        def attrs = (0..<e.attributes.length).collect { e.attributes.item(it) }
        attrs.findAll { it.namespaceURI == TOOLS }.each { e.removeAttributeNode(it) }
        attrs.findAll { it.namespaceURI != TOOLS && it.value.contains('${applicationId}') }.each { it.value = it.value.replace('${applicationId}', appPkg) }
        def n = e.getAttributeNS(ANDROID, 'name')
        if (n.startsWith('.')) e.setAttributeNS(ANDROID, 'android:name', pkg + n)
        elems(e).each { c -> if (c.getAttributeNS(TOOLS, 'node') == 'remove' || key(c, pkg) in removed) e.removeChild(c) else clean(c, pkg) }
        e
    }
    def mergeInto
    mergeInto = { target, List children, String pkg ->
        children.each { c ->
            def k = key(c, pkg)
            if (c.getAttributeNS(TOOLS, 'node') == 'remove' || k in removed) return
            def same = k[1] ? elems(target).find { key(it, appPkg) == k } : null
            if (same) mergeInto(same, elems(c), pkg)
            else target.appendChild(clean(doc.importNode(c, true), pkg))
        }
    }
    libs.each { lib ->
        def f = new File(lib.dir, 'AndroidManifest.xml')
        if (!f.exists()) return
        def l = dbf.newDocumentBuilder().parse(f).documentElement
        mergeInto(root, elems(l).findAll { it.tagName != 'application' && it.tagName != 'uses-sdk' }, lib.pkg)
        def lapp = elems(l).find { it.tagName == 'application' }
        if (lapp == null) return
        (0..<lapp.attributes.length).collect { lapp.attributes.item(it) }
            .findAll { it.namespaceURI == ANDROID && !app.hasAttributeNS(ANDROID, it.localName) }
            .each { app.setAttributeNS(ANDROID, 'android:' + it.localName, it.value) }
        mergeInto(app, elems(lapp), lib.pkg)
    }
    clean(root, appPkg)   // drops the app's own tools:node="remove" markers and tools:* attributes
    writeXml(doc, out)
}

// aapt2's inline XML: <aapt:attr name="android:animation"><objectAnimator/></aapt:attr> inside an
// element becomes a resource file of its own plus android:animation="@animator/<file>__N" on that
// element. aapt 1 would keep the nested element and drop the attribute (animations silently lost).
def extractInlineXml(File res) {
    def AAPT = 'http://schemas.android.com/aapt'
    def ANDROID = 'http://schemas.android.com/apk/res/android'
    if (!res.directory) return
    def typeOf = ['android:animation': 'animator', 'android:drawable': 'drawable', 'android:interpolator': 'interpolator']
    def files = []
    res.eachFileRecurse { if (it.name.endsWith('.xml') && !it.parentFile.name.startsWith('values') && it.getText('UTF-8').contains(AAPT)) files << it }
    files.each { f ->
        def dbf = DocumentBuilderFactory.newInstance(); dbf.namespaceAware = true
        def doc = dbf.newDocumentBuilder().parse(f)
        def found = doc.getElementsByTagNameNS(AAPT, 'attr')
        def attrs = (0..<found.length).collect { found.item(it) }.reverse()   // innermost first
        def dirName = f.parentFile.name
        def qualifiers = dirName.contains('-') ? dirName.substring(dirName.indexOf('-')) : ''
        def base = f.name - '.xml'
        attrs.eachWithIndex { a, i ->
            def name = a.getAttribute('name')
            def type = typeOf[name] ?: 'drawable'
            def child = (0..<a.childNodes.length).collect { a.childNodes.item(it) }.find { it.nodeType == org.w3c.dom.Node.ELEMENT_NODE }
            def resName = "${base}__${i}"
            def outDoc = dbf.newDocumentBuilder().newDocument()
            def copy = outDoc.importNode(child, true)
            outDoc.appendChild(copy)
            copy.setAttributeNS('http://www.w3.org/2000/xmlns/', 'xmlns:android', ANDROID)
            def out = new File(res, "${type}${qualifiers}/${resName}.xml"); out.parentFile.mkdirs()
            writeXml(outDoc, out)
            def parent = a.parentNode
            parent.removeChild(a)
            parent.setAttributeNS(ANDROID, name, "@${type}/${resName}")
        }
        writeXml(doc, f)
    }
}

def writeXml(doc, File out) {
    def t = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
    t.setOutputProperty(javax.xml.transform.OutputKeys.INDENT, 'yes')
    out.withOutputStream { t.transform(new javax.xml.transform.dom.DOMSource(doc), new javax.xml.transform.stream.StreamResult(it)) }
}

def props = project.properties
def target = new File(project.build.directory)
def aarRoot = new File(target, 'aar')
def androidDir = new File(target, 'android')
androidDir.mkdirs()

def onClassPath = new DefaultArtifactHandler('aar')
onClassPath.addedToClasspath = true
onClassPath.extension = 'jar'
onClassPath.language = 'java'

def wanted = { String n -> n == 'classes.jar' || n == 'AndroidManifest.xml' || n == 'R.txt' || n.startsWith('res/') || n.startsWith('assets/') || n.startsWith('libs/') }
def libs = []
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}/${a.artifactId}-${a.version}")
    def stamp = new File(dir, '.unpacked')
    if (!stamp.exists() || stamp.text != a.file.path) {
        dir.deleteDir(); dir.mkdirs()
        new ZipFile(a.file).withCloseable { zip ->
            zip.entries().findAll { !it.directory && wanted(it.name) }.each { e ->
                def out = new File(dir, e.name); out.parentFile.mkdirs()
                zip.getInputStream(e).withCloseable { Files.copy(it, out.toPath(), StandardCopyOption.REPLACE_EXISTING) }
            }
        }
        def cj = new File(dir, 'classes.jar')
        if (!cj.exists()) new JarOutputStream(new FileOutputStream(cj)).close()
        def extra = new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }
        if (extra) mergeJars(cj, extra)          // e.g. emoji2's libs/repackaged.jar
        extractInlineXml(new File(dir, 'res'))
        sanitizeForAapt1(new File(dir, 'res'))
        stamp.text = a.file.path
    }
    def pkg = DocumentBuilderFactory.newInstance().newDocumentBuilder()
            .parse(new File(dir, 'AndroidManifest.xml')).documentElement.getAttribute('package')
    libs << [artifact: a, dir: dir, pkg: pkg, res: new File(dir, 'res')]
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = onClassPath
}

// ---- aapt -------------------------------------------------------------------------------------
def srcManifest = new File(project.basedir, 'src/main/AndroidManifest.xml')
def manifest = new File(androidDir, 'AndroidManifest.xml')   // merged; Robolectric reads the binary copy in the .ap_
mergeManifests(srcManifest, libs, props['android.package'], manifest)
def appRes = new File(project.basedir, 'src/main/res')
def gen = new File(target, 'generated-sources/r')
def apk = new File(androidDir, 'resources.ap_')
def framework = new File(androidDir, 'android-framework.jar')
def resDirs = [appRes] + libs.findAll { it.res.directory }.collect { it.res }
def packages = (libs.collect { it.pkg } + (props['android.extraRPackages'] ?: '').tokenize(':'))
        .findAll { it && it != props['android.package'] }.unique().sort()

// skip when nothing changed (second `mvn test` without clean)
def inputs = [srcManifest, framework] + resDirs.collectMany { d -> d.exists() ? [d] + d.listFiles().toList().collectMany { it.directory ? it.listFiles().toList() : [it] } : [] }
def newest = inputs.collect { it.lastModified() }.max()
def fingerprint = new File(androidDir, 'aapt.args')
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', framework.path, '-J', gen.path, '-F', apk.path,
           '--output-text-symbols', androidDir.path] + resDirs.collectMany { ['-S', it.path] }
def fingerprintText = (cmd + packages).join('\n')
if (!(apk.exists() && fingerprint.exists() && fingerprint.text == fingerprintText && apk.lastModified() >= newest)) {
    gen.deleteDir(); gen.mkdirs()
    log.info("aapt: ${resDirs.size()} res dirs; R classes for ${packages.size() + 1} packages")
    def p
    try {
        p = new ProcessBuilder(cmd).redirectErrorStream(true).start()
    } catch (IOException e) {
        throw new org.apache.maven.plugin.MojoExecutionException("cannot run aapt (Debian: apt-get install -y aapt): ${e.message}")
    }
    def out = p.inputStream.text
    if (p.waitFor() != 0) {
        log.error(out)
        throw new org.apache.maven.plugin.MojoExecutionException("aapt failed (exit ${p.exitValue()})")
    }
    if (out.trim()) log.info(out.trim())
    writeRClasses(gen, props['android.package'], new File(androidDir, 'R.txt'), libs,
                  (props['android.extraRPackages'] ?: '').tokenize(':'))
    fingerprint.text = fingerprintText
}
project.addCompileSourceRoot(gen.path)

// ---- sources ----------------------------------------------------------------------------------
// src/main/java less the first-commit files named in ${android.excludedSources} (a path a line,
// relative to the project; # starts a comment), linked into target/included-sources, plus stubs/.
def excludedList = new File(project.basedir, props['android.excludedSources'] ?: 'build/excluded-sources.txt')
def excluded = excludedList.exists() ? excludedList.readLines().collect { it.replaceAll(/#.*/, '').trim() }.findAll { it } as Set : [] as Set
def srcRoot = new File(project.basedir, 'src/main/java')
def included = new File(target, 'included-sources')
included.deleteDir(); included.mkdirs()
int kept = 0
srcRoot.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = project.basedir.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (rel in excluded) return
    def out = new File(included, srcRoot.toPath().relativize(f.toPath()).toString()); out.parentFile.mkdirs()
    try { Files.createLink(out.toPath(), f.toPath()) } catch (Exception e) { Files.copy(f.toPath(), out.toPath()) }
    kept++
}
log.info("sources: ${kept} files of src/main/java compiled, ${excluded.size()} left out (${excludedList.name})")
project.compileSourceRoots.remove(srcRoot.path)
project.compileSourceRoots.remove(srcRoot.absolutePath)
project.addCompileSourceRoot(included.path)
def stubs = new File(project.basedir, 'stubs')
if (stubs.directory) project.addCompileSourceRoot(stubs.path)
