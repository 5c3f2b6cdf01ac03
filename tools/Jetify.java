/*
 * Rewrites each archive path given on the command line to androidx with jetifier's default mapping
 * config, writing to a sibling ".jetified" file and then moving that file over the original.
 */
import com.android.tools.build.jetifier.core.config.ConfigParser;
import com.android.tools.build.jetifier.processor.FileMapping;
import com.android.tools.build.jetifier.processor.Processor;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.Collections;

/** Build tool: rewrites pre-androidx library archives (AAR or JAR) in place to androidx, as jetifier does in Gradle. */
public class Jetify {
    public static void main(String[] args) throws Exception {
        Processor processor = Processor.Companion.createProcessor3(
                ConfigParser.INSTANCE.loadDefaultConfig(), false, false, true, false, false, null);
        for (String path : args) {
            File from = new File(path);
            File to = new File(path + ".jetified");
            processor.transform(Collections.singleton(new FileMapping(from, to)), false);
            // The original is replaced only when the processor produced an output file; otherwise
            // it stays untouched.
            if (to.exists()) Files.move(to.toPath(), from.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
    }
}
