/*
 * Compiles Java sources in-process by calling the ECJ batch compiler through reflection, so a
 * missing ECJ class is logged and turned into a null result rather than an error. The arguments
 * become one command string, and compiler output goes to javacout.txt under
 * ReportEnv.temporaryPath. Only a failed compile has that file read back line by line into the
 * result. The file is then deleted; a successful compile, or one that printed nothing, returns
 * null.
 */
package jet.formula.javacompiler;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.lang.reflect.Method;
import java.util.Vector;

import jet.ReportEnv;
import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;

/**
 * 通过ECJ提供的编译函数进行编译的实现方式
 */
public class ECJBasedJavaCompiler implements JavaCompiler{

    private static JRLogger logger = JRLogger.getLogger(ECJBasedJavaCompiler.class.getName());
    
    /* (non-Javadoc)
     * @see jet.formula.javacompiler.JavaCompiler#compileJavaFile(java.lang.String[])
     */
    @Override
    public String[] compileJavaFile(String[] javacArguments)
            throws GenerateFormulasCodeException {
        
        String tempOutputDir = ReportEnv.temporaryPath;    //取得临时目录
        if(!tempOutputDir.endsWith(File.separator)){
            tempOutputDir += File.separator;
        }
        // A fixed name, so compiles sharing the temporary directory write to the same file.
        tempOutputDir += "javacout.txt";
        File tempOutputFile = new File(tempOutputDir);
        
        String[] resultLines = null;
        // Arguments are joined with spaces and a leading space into the single command string
        // ECJ parses; an argument containing a space is wrapped in double quotes.
        String javacString = "";
        for(int i=0;i<javacArguments.length;i++){
            String arg = javacArguments[i];
            // Arguments already containing a quote are left as they are; e.g. C:\My Libs\a.jar
            // becomes "C:\My Libs\a.jar", while a null argument is appended as the text null.
            if(arg != null && arg.indexOf(' ') >= 0 && arg.indexOf('"') < 0){
                arg = "\"" + arg + "\"";
            }
            javacString += " " + arg;
        }
        Vector lines = new Vector();
        
        try{
            PrintWriter output = new PrintWriter(new OutputStreamWriter(new FileOutputStream(tempOutputFile)));
            
            //通过反射，执行下面的编译调用，这样如果没有找到org.eclipse.jdt.internal.compiler.batch.Main类
            //将不会抛出异常，而是提供给上层处理的机会。
            try{
                Class ecjClass = Class.forName("org.eclipse.jdt.internal.compiler.batch.Main");
                // The static compile(String, PrintWriter, PrintWriter) method; the same file
                // writer receives both normal and error output.
                Method compileMethod = ecjClass.getMethod("compile", String.class, PrintWriter.class, PrintWriter.class);
                // The null target works because compile is static.
                Boolean status = (Boolean)compileMethod.invoke(null, javacString, output, output);
                if(!status.booleanValue()){
                    //编译如果没有成功, 取出错误信息
                    BufferedReader br = new BufferedReader(new InputStreamReader(new FileInputStream(tempOutputFile)));
                    String line = null;
                    try{
                        while((line = br.readLine()) != null){
                            lines.add(line);
                        }
                        br.close();
                    }catch(IOException ioe){
                        logger.error(ioe);
                    }
                }
            }catch(Exception e){
                logger.error(e);
                // Any reflection or compile failure gives null, the same result as a compile with
                // nothing to report.
                return null;
            }
            
            output.close();
        }catch(FileNotFoundException fnf){
            logger.error(fnf);
        }
        // Deleted whether or not the compile succeeded, except after the early return above.
        if(tempOutputFile.exists()){
            tempOutputFile.delete();
        }
        
        if(lines.size() > 0){
            resultLines = new String[lines.size()];
            for(int i=0;i<lines.size();i++){
                resultLines[i] = (String)lines.elementAt(i);
            }
        }
        return resultLines;
    }
}
