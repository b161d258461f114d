// The Android part of the Maven build, run by gmavenplus in generate-sources:
// 1. copies src/main/java (less build/excluded-sources.txt and R$id.java, whose copy aapt builds) to target/app-src;
// 2. unpacks each resolved AAR and points its artifact at the AAR's classes.jar, on the class path;
// 3. writes the kotlin-android-extensions compiler plugin, remapped for kotlin-maven-plugin's (non-embeddable) compiler;
// 4. runs Debian's aapt on src/main/res and the AARs' res: R.java of the app, one R class per AAR package, and
//    target/resources.ap_ with Robolectric's test_config.properties pointing at it.
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import org.objectweb.asm.ClassReader
import org.objectweb.asm.ClassWriter
import org.objectweb.asm.commons.ClassRemapper
import org.objectweb.asm.commons.Remapper

import java.nio.file.Files
import java.nio.file.StandardCopyOption
import java.util.zip.ZipFile

def base = project.basedir
def target = new File(project.build.directory)
def appPackage = 'com.zendelia.rxk'

// 1. sources
def javaRoot = new File(base, 'src/main/java')
def excluded = new File(base, 'build/excluded-sources.txt').readLines()*.trim().findAll { it && !it.startsWith('#') } as Set
excluded << 'com/zendelia/rxk/R$id.java'
def appSrc = new File(project.properties['app.src'])
appSrc.deleteDir()
javaRoot.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
    def rel = javaRoot.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (rel in excluded) return
    def to = new File(appSrc, rel)
    to.parentFile.mkdirs()
    Files.copy(f.toPath(), to.toPath(), StandardCopyOption.REPLACE_EXISTING)
}
def missing = excluded.findAll { !new File(javaRoot, it).exists() }
if (missing) fail("build/excluded-sources.txt names files that do not exist: ${missing}")
// stand-ins for the libraries no registry serves (kotlinc gets stubs/ from the pom)
project.addCompileSourceRoot(new File(base, 'stubs').path)

// 2. AARs
def handler = new DefaultArtifactHandler('aar')
handler.addedToClasspath = true
handler.extension = 'jar'
handler.language = 'java'
def aarRoot = new File(target, 'aars')
def libraries = []   // [package, res dir or null, R.txt or null]
project.artifacts.findAll { it.type == 'aar' }.each { a ->
    def dir = new File(aarRoot, "${a.groupId}-${a.artifactId}-${a.version}")
    if (!new File(dir, '.done').exists()) {
        dir.deleteDir()
        def zip = new ZipFile(a.file)
        zip.entries().each { e ->
            if (e.directory) return
            def to = new File(dir, e.name)
            to.parentFile.mkdirs()
            zip.getInputStream(e).withCloseable { Files.copy(it, to.toPath()) }
        }
        zip.close()
        rewriteRes(new File(dir, 'res'))
        def libJars = (new File(dir, 'libs').listFiles() ?: []).findAll { it.name.endsWith('.jar') }
        if (libJars) mergeJars([new File(dir, 'classes.jar')] + libJars, new File(dir, 'all.jar'))
        new File(dir, '.done').text = ''
    }
    def jar = new File(dir, 'all.jar')     // classes.jar with the AAR's libs/*.jar, where it has any
    if (!jar.exists()) jar = new File(dir, 'classes.jar')
    if (!jar.exists()) {    // an AAR of resources only
        jar = new File(dir, 'empty.jar')
        if (!jar.exists()) new java.util.jar.JarOutputStream(new FileOutputStream(jar)).close()
    }
    a.file = jar
    a.artifactHandler = handler
    def manifest = new File(dir, 'AndroidManifest.xml')
    def pkg = manifest.exists() ? (manifest.text =~ /package\s*=\s*"([^"]+)"/).with { it.find() ? it.group(1) : null } : null
    def res = new File(dir, 'res')
    if (pkg) libraries << [pkg, res.directory ? res : null, new File(dir, 'R.txt')]
}

// 3. kotlin-android-extensions: its jar refers to the embeddable compiler's relocated org/jetbrains/kotlin/com/intellij
def extensions = new File(target, 'kotlin-android-extensions.jar')
if (!extensions.exists()) {
    def version = project.properties['kotlin.version']
    def source = new File(session.localRepository.basedir,
            "org/jetbrains/kotlin/kotlin-android-extensions/${version}/kotlin-android-extensions-${version}.jar")
    def remapper = new Remapper() {
        String map(String name) { name.startsWith('org/jetbrains/kotlin/com/intellij/') ? name.substring(21) : name }
    }
    def zip = new ZipFile(source)
    extensions.parentFile.mkdirs()
    new java.util.zip.ZipOutputStream(new FileOutputStream(extensions)).withCloseable { out ->
        zip.entries().each { e ->
            if (e.directory) return
            byte[] bytes = zip.getInputStream(e).bytes
            if (e.name.endsWith('.class')) {
                def writer = new ClassWriter(0)
                new ClassReader(bytes).accept(new ClassRemapper(writer, remapper), 0)
                bytes = writer.toByteArray()
            }
            out.putNextEntry(new java.util.zip.ZipEntry(e.name))
            out.write(bytes)
            out.closeEntry()
        }
    }
    zip.close()
}

// 4. aapt
def rDir = new File(target, 'generated-sources/r')
rDir.deleteDir()
rDir.mkdirs()
project.addCompileSourceRoot(rDir.path)
def resDirs = [new File(base, 'src/main/res')] + libraries.collect { it[1] }.findAll { it }
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay', '--no-version-vectors',
           '-M', new File(base, 'src/main/AndroidManifest.xml').path,
           '-I', project.properties['framework.res'],
           '-J', rDir.path, '-F', new File(target, 'resources.ap_').path,
           '--output-text-symbols', target.path]
resDirs.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.directory) cmd += ['-A', assets.path]
// the library stand-ins' own assets (stubs/**/assets), packed as an AAR's assets are
new File(base, 'stubs').eachDirRecurse { if (it.name == 'assets') cmd += ['-A', it.path] }
def proc = new ProcessBuilder(cmd).redirectErrorStream(true).start()
def out = proc.inputStream.text
if (proc.waitFor() != 0) fail("aapt failed:\n${out}")

// R of each library package, from its R.txt with the app's numbers
def symbols = [:]
new File(target, 'R.txt').eachLine { line ->
    def p = line.split(' ', 4)
    symbols["${p[1]} ${p[2]}"] = line
}
libraries.collect { it[0] }.unique().findAll { it != appPackage }.each { pkg ->
    def names = [] as LinkedHashSet
    libraries.findAll { it[0] == pkg && it[2].exists() }.each { lib ->
        lib[2].eachLine { line -> def p = line.split(' ', 4); if (p.length == 4) names << "${p[1]} ${p[2]}" }
    }
    def byType = [:].withDefault { [] }
    names.each { key -> def line = symbols[key]; if (line) { def p = line.split(' ', 4); byType[p[1]] << p } }
    def sb = new StringBuilder("package ${pkg};\n\npublic final class R {\n")
    byType.each { type, entries ->
        sb << "  public static final class ${type} {\n"
        entries.each { p ->
            def value = p[0] == 'int[]' ? "{ ${p[3].replaceAll(/^\{|\}$/, '').trim()} }" : p[3]
            sb << "    public static final ${p[0]} ${p[2]} = ${value};\n"
        }
        sb << '  }\n'
    }
    sb << '}\n'
    def f = new File(rDir, pkg.replace('.', '/') + '/R.java')
    f.parentFile.mkdirs()
    f.text = sb.toString()
}

// Robolectric finds the manifest and the resource table through this file on the test class path
def config = new File(target, 'test-classes/com/android/tools/test_config.properties')
config.parentFile.mkdirs()
config.text = """android_merged_manifest=${new File(base, 'src/main/AndroidManifest.xml').path}
android_merged_resources=${new File(base, 'src/main/res').path}
android_merged_assets=${assets.path}
android_resource_apk=${new File(target, 'resources.ap_').path}
android_custom_package=${appPackage}
"""

void fail(String message) { throw new org.apache.maven.plugin.MojoExecutionException(message) }

// one jar of the entries of several (the first of each name)
void mergeJars(List<File> jars, File to) {
    def names = [] as Set
    new java.util.jar.JarOutputStream(new FileOutputStream(to)).withCloseable { out ->
        jars.findAll { it.exists() }.each { File j ->
            new ZipFile(j).withCloseable { zip ->
                zip.entries().each { e ->
                    if (e.directory || !names.add(e.name)) return
                    out.putNextEntry(new java.util.zip.ZipEntry(e.name))
                    zip.getInputStream(e).withCloseable { out << it }
                    out.closeEntry()
                }
            }
        }
    }
}

// AAR resources in syntax newer than aapt v1 reads
void rewriteRes(File res) {
    if (!res.directory) return
    res.eachFileRecurse(groovy.io.FileType.FILES) { File f ->
        if (!f.name.endsWith('.xml')) return
        def text = f.text
        def fixed = text.replaceAll(/<id name="([^"]+)"\s*\/>/, '<item type="id" name="$1"/>')
                .replaceAll(/(<attr name="android:translation[XYZ]") format="[^"]*"/, '$1')
                .replaceAll(/<attr format="[^"]*" (name="android:translation[XYZ]")/, '<attr $1')
                .replaceAll(/"@id\//, '"@+id/')
        if (fixed != text) f.text = fixed
    }
}
