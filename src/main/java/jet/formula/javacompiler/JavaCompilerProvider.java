/*
 * Holds one process-wide JavaCompiler, either injected or created lazily on first request. A
 * javacompiler property of ECJcompiler, in any case, picks the ECJ implementation; anything else,
 * or none, picks the command-line one.
 */
package jet.formula.javacompiler;

/**
 * java编译器实现的提供类
 */
public class JavaCompilerProvider {

    private static JavaCompiler compiler;
    
    private JavaCompilerProvider(){
    }
    
    //允许可能存在第三方实现的情况
    public static void setJavaCompiler(JavaCompiler compilerObject){
        // Replaces any cached compiler; null makes the next get rebuild it from the property.
        compiler = compilerObject;
    }
    
    public static JavaCompiler getJavaCompiler(){
        if(compiler != null){
            return compiler;
        }
        
        String compilerType = System.getProperty("javacompiler");
        if(compilerType != null
                && compilerType.equalsIgnoreCase("ECJcompiler")){
            compiler = new ECJBasedJavaCompiler();
        }else{
            compiler = new CommandLineJavaCompiler();
        }
        
        return compiler;
    }
}
