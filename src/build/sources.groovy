// Files of src/main/java that do not compile yet stay out of the build: build-excludes.txt lists them
// (paths below src/main/java, a trailing / for a whole folder, # for comments). gmavenplus runs this in
// generate-sources: it mirrors src/main/java less those files into target/kiosk-src and compiles that
// tree instead, together with stubs/src (the stand-ins for outside SDKs); stubs/hosts (stand-in servers)
// joins the test sources.
import java.nio.file.*

File base = project.basedir
Path src = base.toPath().resolve('src/main/java')
Path out = Paths.get(project.build.directory, 'kiosk-src')
List<String> excludes = new File(base, 'build-excludes.txt').readLines('UTF-8')
        .collect { it.replaceAll(/#.*/, '').trim() }.findAll { it }
def excluded = { String rel -> excludes.any { it.endsWith('/') ? rel.startsWith(it) : rel == it } }
Set<Path> kept = [] as Set
Files.walk(src).filter { Files.isRegularFile(it) }.each { Path f ->
    String rel = src.relativize(f).toString().replace('\\', '/')
    if (excluded(rel)) return
    Path t = out.resolve(rel); kept << t
    if (!Files.exists(t) || Files.size(t) != Files.size(f) || Files.getLastModifiedTime(t) != Files.getLastModifiedTime(f)) {
        Files.createDirectories(t.parent)
        Files.copy(f, t, StandardCopyOption.REPLACE_EXISTING, StandardCopyOption.COPY_ATTRIBUTES)
    }
}
if (Files.exists(out)) Files.walk(out).filter { Files.isRegularFile(it) && !kept.contains(it) }.each { Files.delete(it) }
project.compileSourceRoots.remove(src.toString())
project.addCompileSourceRoot(out.toString())
File stubs = new File(base, 'stubs/src')
if (stubs.exists()) project.addCompileSourceRoot(stubs.path)
File hosts = new File(base, 'stubs/hosts')      // stand-in servers: run by tests and the start, not in the app
if (hosts.exists()) project.addTestCompileSourceRoot(hosts.path)
log.info("sources: ${kept.size()} files in the build, ${excludes.size()} exclude lines")
