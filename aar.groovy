// Run by gmavenplus-plugin at generate-sources, after Maven resolved all dependencies.
// 1. Each resolved AAR (direct or transitive) is unzipped to target/aar/<g>-<a>-<v>/ and, in the
//    project's resolved artifact set, turned into its classes.jar (+ libs/*.jar): kotlinc, javac,
//    surefire and exec:java then see AAR classes.
// 2. aapt compiles src/main/res + the AARs' res/ into target/resources.ap_ and writes R.java for
//    the app package and for every AAR package (--extra-packages) to target/generated-sources/r.
// 3. target/test-classes/com/android/tools/test_config.properties points Robolectric at them.
// 4. src/main/java, less the pom's out-list (property build.outList), is mirrored to
//    target/java-src, which kotlinc and javac compile together with stubs/.
import org.apache.maven.artifact.DefaultArtifact
import org.apache.maven.artifact.handler.DefaultArtifactHandler
import java.util.zip.ZipFile

def target = new File(project.build.directory)
def jarHandler = new DefaultArtifactHandler('jar')
jarHandler.addedToClasspath = true
jarHandler.language = 'java'

def unzip = { File zip, File dir ->
    new ZipFile(zip).withCloseable { z ->
        z.entries().each { e ->
            def f = new File(dir, e.name)
            if (e.directory) { f.mkdirs() } else { f.parentFile.mkdirs(); f.bytes = z.getInputStream(e).bytes }
        }
    }
}

def libRes = [], libPackages = [] as LinkedHashSet, libJars = []
project.artifacts.findAll { it.type == 'aar' && it.file.name.endsWith('.aar') }.each { a ->
    def dir = new File(target, "aar/${a.groupId}-${a.artifactId}-${a.baseVersion}")
    if (!dir.isDirectory()) {
        unzip(a.file, dir)
        // AAPT2-era values that Debian's aapt (AAPT1) rejects: <id name=".."/>, and a format on an
        // android: attr inside a declare-styleable ("Attribute android:alpha has already been defined")
        new File(dir, 'res').listFiles()?.findAll { it.name.startsWith('values') }?.each { d ->
            d.listFiles().findAll { it.name.endsWith('.xml') }.each { f ->
                f.text = f.text.replace('<id name=', '<item type="id" name=').replace('</id>', '</item>')
                        .replaceAll(/<attr [^>]*name="android:[^>]*>/) { it.replaceAll(/ format="[^"]*"/, '') }
            }
        }
    }
    a.file = new File(dir, 'classes.jar')
    a.artifactHandler = jarHandler
    new File(dir, 'libs').listFiles()?.findAll { it.name.endsWith('.jar') }?.each { f ->
        def j = new DefaultArtifact(a.groupId, "${a.artifactId}-libs-${f.name}", a.versionRange, a.scope, 'jar', null, jarHandler)
        j.file = f
        libJars << j
    }
    def res = new File(dir, 'res')
    if (res.isDirectory() && res.list().length > 0) {
        libRes << res
        libPackages << (new File(dir, 'AndroidManifest.xml').text =~ /package="([^"]+)"/)[0][1]
    }
}
project.artifacts.addAll(libJars)

def appPackage = project.properties['android.package']
def base = project.basedir
def manifest = new File(base, 'src/main/AndroidManifest.xml')
def gen = new File(target, 'generated-sources/r')
def apk = new File(target, 'resources.ap_')
gen.mkdirs()
def cmd = ['aapt', 'package', '-f', '-m', '--auto-add-overlay',
           '-M', manifest.path, '-I', '/usr/share/android-framework-res/framework-res.apk',
           '-J', gen.path, '-F', apk.path]
// first -S wins: app res, then libraries (Maven order: dependents before their dependencies)
([new File(base, 'src/main/res')] + libRes).findAll { it.isDirectory() }.each { cmd += ['-S', it.path] }
def assets = new File(base, 'src/main/assets')
if (assets.isDirectory()) cmd += ['-A', assets.path]
libPackages.addAll(project.properties['android.extraPackages'].split(':'))
libPackages.remove(appPackage)
if (libPackages) cmd += ['--extra-packages', libPackages.join(':')]
log.info("aapt: ${libRes.size()} library res dirs, R for ${appPackage} + ${libPackages.size()} library packages")
def p = cmd.execute()
p.waitForProcessOutput(System.out, System.err)
if (p.exitValue() != 0) throw new IllegalStateException('aapt failed: ' + cmd.join(' '))
project.addCompileSourceRoot(gen.path)

def cfg = new File(project.build.testOutputDirectory, 'com/android/tools/test_config.properties')
cfg.parentFile.mkdirs()
cfg.text = """android_merged_manifest=${manifest.path}
android_resource_apk=${apk.path}
android_custom_package=${appPackage}
"""

// 4. The out-list: one line a path or glob under src/main/java, then " : " and its reason.
//    While working, -Dbuild.add=glob,... builds listed files anyway and -Dbuild.drop=glob,... leaves more out.
def globs = { List lines -> lines.collect { g -> ~('^' + g.replace('.', '\\.').replace('**', '\u0000').replace('*', '[^/]*').replace('\u0000', '.*') + '$') } }
def outPatterns = globs(project.properties['build.outList'].readLines()*.trim().findAll { it && !it.startsWith('#') }
        .collect { line -> line.split(' : ')[0].trim() })
def addPatterns = globs((session.userProperties['build.add'] ?: '').split(',')*.trim().findAll { it })
def dropPatterns = globs((session.userProperties['build.drop'] ?: '').split(',')*.trim().findAll { it })
def javaSrc = new File(base, 'src/main/java')
def mirror = new File(target, 'java-src')
def kept = [] as Set
javaSrc.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    def rel = javaSrc.toPath().relativize(f.toPath()).toString().replace('\\', '/')
    if (outPatterns.any { rel ==~ it } && !addPatterns.any { rel ==~ it } || dropPatterns.any { rel ==~ it }) return
    kept << rel
    def copy = new File(mirror, rel)
    if (!copy.isFile() || copy.lastModified() != f.lastModified() || copy.length() != f.length()) {
        copy.parentFile.mkdirs(); copy.bytes = f.bytes; copy.lastModified = f.lastModified()
    }
}
if (mirror.isDirectory()) mirror.eachFileRecurse(groovy.io.FileType.FILES) { f ->
    if (!kept.contains(mirror.toPath().relativize(f.toPath()).toString().replace('\\', '/'))) f.delete()
}
log.info("sources: ${kept.size()} files of src/main/java in the build, ${outPatterns.size()} out-list lines")
project.compileSourceRoots.remove(javaSrc.path)
project.addCompileSourceRoot(mirror.path)
project.addCompileSourceRoot(new File(base, 'stubs').path)
