/*
 * Compiles Java sources by launching an external javac process with the given arguments and
 * collecting everything it prints. The javac location is fixed once in the constructor: the
 * javac_path system property wins, and otherwise scan4Javac derives it from java.home.
 * compileJavaFile puts that path in front of the arguments and starts the process. Two
 * StreamGobbler threads drain the error and standard output streams into one shared Vector, which
 * becomes the returned array.
 */
package jet.formula.javacompiler;

import java.io.File;
import java.io.IOException;
import java.util.Vector;

import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * 采用命令行方式执行 javac命令的实现方式
 */
public class CommandLineJavaCompiler implements JavaCompiler{

    private static JRLogger logger = JRLogger.getLogger(CommandLineJavaCompiler.class.getName());
    
    /**
     * Set once by the constructor; null means no compiler was found, which compileJavaFile reports
     * as output instead of running anything.
     */
    private String javacPath;
    
    /**
     * 递归扫描指定目录，直到找到名为javac(*.*)的可执行程序文件为止
     * @param rootDir
     * @return null if not found
     */
    protected String scanDir4Javac(String rootDir){
        // A trailing separator lets child names be appended directly.
        if(!rootDir.endsWith(File.separator)){
            rootDir += File.separator;
        }
        // rootDir must name a readable directory, since File.list() returns null otherwise.
        String[] children = new File(rootDir).list();
        for(int i=0;i<children.length;i++){
            String childName = children[i];
            File child = new File(rootDir + childName);
            // Depth-first: the first match under any subdirectory ends the whole search, so which
            // file wins follows the unspecified order of list().
            if(child.isDirectory()){
                //递归查找
                String foundPath = scanDir4Javac(child.getAbsolutePath());
                if(foundPath != null){
                    return foundPath;
                }else{
                    continue;
                }
            }
            // Only names with a dot after the first character are checked, comparing the part
            // before the first dot; e.g. javac.exe and JAVAC.old match, while a bare javac is
            // skipped.
            if(childName.indexOf('.') > 0){
                String onlyName = childName.substring(0, childName.indexOf('.'));
                if(onlyName.equalsIgnoreCase("javac")){
                    //找到了
                    return rootDir + childName;
                }else{
                    continue;
                }
            }
        }
        return null;
    }
    
    /**
     * Takes javac from the bin folder of java.home when it is there; otherwise derives the path
     * from java.home without checking that the file exists. Returns null
     * only when java.home neither ends with "java" or "jre" nor contains "java".
     */
    protected String scan4Javac(){
        String javaHome = System.getProperty("java.home");
        // Since Java 9 java.home is the JDK itself, with javac in its bin folder.
        File own = new File(javaHome, "bin" + File.separator + "javac");
        if (own.isFile()) {
            return own.getPath();
        }
        String javacPath = "";
        // The debug check guards info-level messages, so these appear only when debug logging is
        // on.
        if(logger.isDebugEnabled()){
            logger.info("scan4Javac #1: java.home = " + javaHome);
        }
        // e.g. /usr/java gives /usr/java/bin/javac.
        if(javaHome.endsWith("java")){
            javacPath = javaHome + File.separator + "bin" + File.separator;
        }else{
            try{
                if(javaHome.endsWith("jre")){
                    //去掉"jre"
                    String jdkHome = javaHome.substring(0, javaHome.length() - 3);
                    javacPath = jdkHome + "bin" + File.separator;
                }else if(javaHome.indexOf("java") != -1){
                    //考虑到目录结构是java\\jdkXXX\\jre
                    String jdkHome = javaHome.substring(0, javaHome.indexOf("java") + 4);
                    javacPath = jdkHome + File.separator + "bin" + File.separator;
                } else {
                    if(logger.isDebugEnabled()){
                        logger.info("scan4Javac #2: Java Home get error.");
                    }
                    // Caught just below, logged, and turned into a null result.
                    throw new Exception("Java Home get error");
                }
            } catch(Exception je){
                logger.error(je);
                return null;
            }
        }
        javacPath += "javac";

        if(logger.isDebugEnabled()){
            logger.info("scan4Javac #3: javacPath = " + javacPath);
        }
        return javacPath;
    }
    
    /**
     * 缺省构造器
     */
    public CommandLineJavaCompiler(){
        // Read once, so later changes to the property do not affect this instance.
        this.javacPath = System.getProperty("javac_path");
        if(this.javacPath == null){
            this.javacPath = scan4Javac();
        }
    }
    
    /* (non-Javadoc)
     * @see jet.formula.javacompiler.JavaCompiler#compileJavaFile(java.lang.String[])
     */
    @Override
    public String[] compileJavaFile(String[] javacArguments)
            throws GenerateFormulasCodeException {
        String[] resultLines = null;
        
        // Reported as a single output line rather than an exception, so callers handle it like
        // compiler messages.
        if(this.javacPath == null){
            resultLines = new String[1];
            resultLines[0] = "Unable to find command line compiler 'javac'.";
            return resultLines;    
        }
        
        // exec takes the program and each argument as separate array elements with no shell
        // parsing, so arguments pass through unchanged.
        String[] command = new String[javacArguments.length + 1];
        command[0] = javacPath;
        System.arraycopy(javacArguments, 0, command, 1, javacArguments.length);
        String showCmd = "The compile cmd:";
        for(int i=0;i<command.length;i++){
            showCmd += " " + command[i];
        }
        logger.debug(showCmd);
        
        Process process = null;
        try{
            // A failure to start, such as a path that does not exist, is rethrown keeping only the
            // message.
            process = Runtime.getRuntime().exec(command);
        }catch(IOException ie){
            throw new GenerateFormulasCodeException(ie.getMessage());
        }
        
        // Shared by both gobbler threads; Vector's synchronized add keeps appends consistent, but
        // lines from the two streams may interleave in any order.
        Vector lines = new Vector();
        
        try{
            // Both streams are drained at once so the child cannot stall on a full pipe while
            // waitFor blocks.
            StreamGobbler errorGobbler = new StreamGobbler(process.getErrorStream(), lines);
            StreamGobbler infoGobbler = new StreamGobbler(process.getInputStream(), lines);
            errorGobbler.start();
            infoGobbler.start();
            int returnCode = process.waitFor();
            //等待输出读取完毕
            errorGobbler.join();
            infoGobbler.join();
            // The exit code is only logged; callers judge the result from the returned lines.
            logger.info("Compiling process returns: " + returnCode);
        }catch(Exception e){
            logger.error("Get exception when compiling java: ", e);
            // An interruption or other failure adds its message as one more output line.
            lines.add(e.getMessage());
        }
        
        // With no output at all the method returns null, not an empty array.
        if(lines.size() > 0){
            resultLines = new String[lines.size()];
            for(int i=0;i<lines.size();i++){
                resultLines[i] = (String)lines.elementAt(i);
            }
        }
        return resultLines;
    }

}
