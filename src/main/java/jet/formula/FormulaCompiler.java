/*
 * Turns a list of report formulas into a compiled class. translate parses the formulas into a
 * FormulatoJava generator and writes Java source into the temporary directory. compileJava then
 * builds a classpath and runs the Java compiler on that file, returning the .class path or null.
 * The generator from the latest translate or checkFormulas call is kept in a field and exposed
 * through getFormulatoJava. The classpath comes from classes referenced by successfully parsed
 * formulas, engine class locations and the filtered JVM classpath.
 */
package jet.formula;

import com.mirevo.util.loader.DynamicClassManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.StringTokenizer;
import java.util.Vector;
import java.util.zip.ZipException;
import java.util.zip.ZipFile;

import jet.ReportEnv;
import jet.exception.FormulaSyntaxErrorException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.javacompiler.JavaCompiler;
import jet.formula.javacompiler.JavaCompilerProvider;
import jet.log.JRLogger;
import jet.universe.exception.GenerateFormulasCodeException;
import jet.universe.exception.LoadJavaFormulaException;
import jet.util.FullClassPath;

public class FormulaCompiler 
{
	private static JRLogger logger = JRLogger.getLogger(FormulaCompiler.class.getName());
	
	protected FormulaCompilerListener compilerListener;
	/**
	 * Directory for generated sources. The constructor makes it either empty or end with a
	 * separator, so a file name can be appended directly.
	 */
	protected String tmpDir = null;

	public FormulaCompiler(FormulaCompilerListener l)
	{
		compilerListener = l;

		tmpDir = ReportEnv.temporaryPath;
		tmpDir = (tmpDir == null) ? "" : tmpDir;
	
		// For example, "/tmp" becomes "/tmp/" on Unix. An empty value stays empty, so files are
		// written relative to the working directory.
		if(!tmpDir.endsWith(File.separator) && !tmpDir.equals(""))
			tmpDir += File.separator;
	}
	
	/**
	 * Replaced by every translate and checkFormulas call, so getFormulatoJava reflects only the
	 * most recent of them.
	 */
	private FormulatoJava CodeEnd = null;

	public FormulatoJava getFormulatoJava() {
	    return CodeEnd;
	}
	
	// 将公式翻译成java程序,返回JAVA文件的全路径名称(包括文件名和扩展名)
	protected String translate(Vector formula, String className, VarsTable gvt)
	{
		assert tmpDir != null : "tmpDir should not be null";
		// compileJava later swaps the .java suffix for .class on this same path to find the
		// compiler output.
		String fileName = tmpDir + className + ".java";
		Vector synErr = new Vector();

		PrintStream p = null;
		
		try
		{
			// The source is written as UTF-8, matching the -encoding utf8 that compileJava passes.
			// If the stream cannot be opened, null is returned and compileFormulas stops.
			p = new PrintStream(new FileOutputStream(fileName), false, "utf-8");
		}
		catch(FileNotFoundException f)
		{
			logger.error("Can not open printStream: " + fileName, f);
			
			return null;
		}
		catch(UnsupportedEncodingException e)
		{
		    logger.error("Can not open printStream: " + fileName, e);
		    
			return null;
		}
		
		// The generator is stored before parsing because each formula's parseFormula writes into
		// it.
		CodeEnd = new FormulatoJava(className, p);
		CodeEnd.FormulaClass();
    
		boolean fullOK = true;

		// Parse all of formula...

		// Sometimes a formula does not have a syntax error and
		// expect it will execute OK but another formula has error and it
		// cannot be parsed because it is declared below the formula having
		// error, that's bad. It will cause always parsing errors of 
		// those unparsed formula and you will given up eventually!!! OK?

		// A solution is:
		// Parsing twice!!!

		for(int pass = 0; pass < 2; pass++)
		{
			// fullOK is cleared only on pass 0 and never reset, so any pass-0 error forces pass 1.
			// Only pass-1 errors reach synErr. For example, if A fails on pass 0 but parses on
			// pass 1, nothing is reported for A.
			for(int i = 0; i < formula.size(); i++)
			{
				JetRptFormula jetf = (JetRptFormula) formula.elementAt(i);

				try
				{
					jetf.parseFormula(CodeEnd);
				}
				catch(FormulaSyntaxErrorException fe)
				{
					if(pass == 0)
						fullOK = false;
					else
						synErr.addElement(fe);
				}
			}
			
			if(fullOK) break;
		}
		
		// Declarations and scheduling are emitted only after both passes. CodeEnd() then finishes
		// the class before the stream is closed.
		CodeEnd.declareVar(gvt);
		CodeEnd.declareField();
		
		CodeEnd.declareAggDesc();
		CodeEnd.declareTempVar(gvt);
		CodeEnd.schedule(formula);

		CodeEnd.CodeEnd();

		p.close();

		// The listener gets the pass-1 errors even when the list is empty. Syntax errors do not
		// stop translation, so the file is still written.
		if(compilerListener != null)
		{
			compilerListener.translateComplete(synErr);
		}

		File file = new File(fileName);

		if(!file.exists())
			return null;

		return fileName;
	}
	// 分析引用UDF的类
	protected Vector parseRefUDFName(Vector formula)
	{
	    // Collects distinct, non-empty class names in first-seen order, taken only from formulas
	    // that parsed successfully.
	    Vector rudfNames = new Vector();

	    for (int i = 0; i < formula.size(); i++)
	    {
		    JetRptFormula jetf = (JetRptFormula) formula.elementAt(i);
		    
		    if (!jetf.isparsedOK()) continue;
		    
		    Vector ruf = jetf.formulainfo.refUDFClass;
		    
		    for (int i1 = 0; i1 < ruf.size(); i1++)
		    {
		        String rufn = (String) ruf.elementAt(i1);
		        
		        if ((!rudfNames.contains(rufn)) && (rufn.length() > 0)) rudfNames.add(rufn);
		    }
	    }
	    
	    return rudfNames;
	}
	// 从classloader中反射出类的classpath
	protected String reflectClasspath(ClassLoader cl, Class c)
	{
		// Finds the classpath root holding class c from the URL of its .class resource. For
		// example, jet.Foo is looked up as jet/Foo.class.
		String resourceName = c.getName().replace('.', '/') + ".class";
        URL res = cl.getResource(resourceName);
        // Decoding turns escapes such as %20 back into characters, so the path can name a real
        // file.
        String resPath = URLDecoder.decode(res.getPath());
        String protocol = res.getProtocol();
        
        if (protocol.equals("jar") || protocol.equals("wsjar") ||
            protocol.equals("zip"))
        {
        	// For a jar, the path looks like file:/opt/lib/x.jar!/jet/Foo.class. On Windows, in
        	// file:/D:/..., index 7 is the drive colon and substring(6) leaves D:/..., while Unix
        	// drops "file:" to keep /opt/.... Everything from '!' is then cut, giving
        	// /opt/lib/x.jar.
        	if (resPath.startsWith("file:"))
        	{
        		// On windows, as file:/D:/...
        		if (resPath.charAt(7) == ':') resPath = resPath.substring(6);				
        		else
        			// On Unix.
        			resPath = resPath.substring(5);
        	}
        
        	return resPath.substring(0, resPath.indexOf('!')).replace('/', File.separatorChar);
        } 
       	// For a directory, a leading slash before a drive letter (/C:/...) is dropped, then the
       	// resource name is cut from the end. For example, /app/classes/jet/Foo.class becomes
       	// /app/classes/.
       	if (resPath.length() >= 3 && resPath.charAt(0) == '/' && resPath.charAt(2) == ':')
       	{
       		resPath = resPath.substring(1);
        }
       	return resPath.substring(0, resPath.length() - resourceName.length()).replace('/', File.separatorChar);
	}
	
	/**
	 * True only if the file exists, opens as a zip and has an entry named entry. Open or lookup
	 * failures yield false, and an opened zip is closed in every case.
	 */
	private boolean jarContainsEntry(File jar, String entry){
		ZipFile jar2;
		if (!jar.exists() || !jar.isFile())
			return false;
		
		try {
            jar2 = new ZipFile(jar);
        } catch (ZipException e1) {
            return false;
        } catch (IOException ioEx) {
            return false;
        }
        
		try{
			return jar2.getEntry(entry) != null;
        }catch(Throwable t){
        	return false;
        }
        finally{
			try{
				jar2.close();
            }catch(Throwable t1){
            }
        }
	}
	// 过滤系统的classpath
	protected String filterClassPath()
	{
		// Rebuilds the full JVM classpath. Archive entries are kept only if they hold a "jet"
		// entry, other entries are kept as they are, and anything under the JRE is dropped. Each
		// kept item is followed by a separator.
		StringBuffer newClasspath = new StringBuffer();

		String jhome = System.getProperty("java.home");
		String cp = FullClassPath.getFullClassPath();

		StringTokenizer st = new StringTokenizer(cp, File.pathSeparator);

		while(st.hasMoreTokens())
		{
			// The JRE marker is java.home minus its last four characters. For example,
			// /usr/lib/jvm/jre gives /usr/lib/jvm, and any entry containing it is skipped.
			String item = st.nextToken();

			// Entries under the JRE are skipped; other jars and zips are
			// added only if they contain jet classes.

			if(item.indexOf(jhome.substring(0, jhome.length() - 4)) < 0)
			{
				if (!item.endsWith(".zip") && !item.endsWith(".jar"))
				{
					newClasspath.append(item);
					newClasspath.append(File.pathSeparator);
					continue;
				}

				//管理jar中且jar中含有jet.导出所需要的类
				File file = new File(item);

				if (file.exists() && file.isFile() && jarContainsEntry(file, "jet") )
				{
					newClasspath.append(item);
					newClasspath.append(File.pathSeparator);
				}
			}
		}

		return newClasspath.toString();
	}
	
	/**
	 * Removes every double quote and wraps the rest in one pair, so a"b becomes "ab". Null returns
	 * null.
	 */
	private String quote(String s){
	    String output = null;
	    if(null != s){
		    s = s.replace("\"", "");
		    StringBuffer sb = new StringBuffer(s);
		    sb.insert(0,'\"').append('\"');
		    output = sb.toString();
	    }
		return output;
	}
	
	// 配置java的编译classpath
	protected String constructClassPath(Vector refUDFClass)
	{
		// Names without a dot are taken as classes in jet.formula.javaformula, so MyUdf becomes
		// jet.formula.javaformula.MyUdf.
		String fullUDFClassName[] = new String[refUDFClass.size()];
		// The order is: UDF resources from the class manager, then UDF class locations, then
		// engine locations, then the filtered JVM classpath. Each append adds a separator only if
		// the string doesn't already end with one, so the result starts with a separator.
		String classpath = "";
		
		for(int i = 0; i < refUDFClass.size(); i++)
		{
			String udfClassName = (String)refUDFClass.elementAt(i);

			if (udfClassName.indexOf('.') < 0)
				fullUDFClassName[i] = "jet.formula.javaformula."+udfClassName;
			else
				fullUDFClassName[i] = udfClassName;
		}

		
		DynamicClassManager classMgr = DynamicClassManager.getInstance();
		String resources[] = classMgr.getResourceName(fullUDFClassName);

		String resourcename = null;

		for (int i = 0; i < resources.length; i++)
		{
		    resourcename = resources[i];
		    
		    if (classpath.endsWith(File.pathSeparator))
		        classpath += resourcename;
		    else
		        classpath += File.pathSeparator + resourcename;
		}
		
		for(int i = 0; i < refUDFClass.size(); i++)
		{
			try
			{
				// A UDF class that cannot be loaded by name is only logged. Its location is
				// omitted and the remaining classes are still processed.
				Class cls = Class.forName(fullUDFClassName[i]);
				resourcename = reflectClasspath(cls.getClassLoader(), cls);

            	if (classpath.endsWith(File.pathSeparator))
                    classpath += resourcename;
                else
			        classpath += File.pathSeparator + resourcename;			
			}
			catch (ClassNotFoundException ce)
			{
			    if( logger.isErrorEnabled()) logger.error(ce);
			}
		}
		
		/*如果JRLoader 和 JRUDFLoader不是通过动态类管理器加载并没进行classpath的配置,
		 * 或者动态类加载器加载出错了,就通过FormulaClassLoader,FullClassPath,DbQuery,JRHierarchicalDataset,
		 * JREngineJARIdentifier这些核心类查找类路径
		 */
		String resources1[] = classMgr.getResourceName(new String[]{ "jet.formula.FormulaClassLoader", "jet.util.FullClassPath" , "jet.connect.DbQuery" , "jet.datasource.JRHierarchicalDataset" ,"jet.jaridentifier.JREngineJARIdentifier"});
		logger.info("Class path found by Dynamic loader: "+resources1);
		if(null != resources1){
			logger.info("Class path found by Dynamic loader#1 length: "+ resources1.length);
			for(int i=0;i<resources1.length;i++){
				logger.info("Class path found by Dynamic loader#2 item 1: "+resources1[i]);
			}
		}
		// If the class manager finds none of the engine classes, the engine path from ReportEnv is
		// used instead. If that is also null, an empty entry is used.
		if(null == resources1 || resources1.length == 0){
			logger.info("Dynamic loader not found class path.");
			String classPath = ReportEnv.getEnginePath();
			logger.info("Class path found by ReportEnv.getEnginePath(): "+classPath);
			classPath = (null == classPath) ? "" : classPath;
			resources1 = new String[]{classPath};
		}

		for (int i = 0; i < resources1.length; i++)
        {
            resourcename = resources1[i];
            
            if (classpath.endsWith(File.pathSeparator))
                classpath += resourcename;
            else
                classpath += File.pathSeparator + resourcename;
        }

		// Appended last, so the compiler searches every earlier entry first when a class appears
		// more than once.
		String filteredClassPath = filterClassPath();
		
		if (classpath.endsWith(File.pathSeparator))
            classpath += filteredClassPath;
        else
            classpath += File.pathSeparator + filteredClassPath;

		return classpath;
	}

	// 编译java
	protected String compileJava(String javaFileName, Vector refUDFClass)
	    throws GenerateFormulasCodeException
	{

		// The UDF names come from the formulas passed to compileFormulas. The whole classpath is
		// quoted as one argument.
		String classpath = quote(this.constructClassPath(this.parseRefUDFName(refUDFClass)));
		
		String [] args;

		// Sources are compiled as Java 8, the oldest level current compilers accept, in UTF-8,
		// matching the encoding translate writes.
		args = new String[]
		{
			"-source", "8", "-target", "8", "-nowarn", "-encoding", "utf8", "-classpath", classpath, javaFileName
		};

		String cmd = "";

		for(int i = 0; i < args.length; i++)
			cmd += " " + args[i];
        
        if( logger.isDebugEnabled()) logger.debug("The compile cmd: " + cmd);

        String s[] = null;
        JavaCompiler compiler = JavaCompilerProvider.getJavaCompiler();
        logger.info("JavaCompiler: "+ compiler.getClass().getName());
        // Compiler messages are only logged. Success is judged solely by whether the class file
        // exists afterwards.
        s = compiler.compileJavaFile(args);

		if(s != null)
		{
			for(int i = 0; i < s.length; i++)
			{
				logger.error("java compiler message: " + s[i]);
			}
		}

		// Without -d the compiler writes the class next to its source, so /tmp/F1.java maps to
		// /tmp/F1.class. Null is returned if that file is absent.
		String classFileName = javaFileName.substring(0, javaFileName.indexOf(".java")) + ".class";

		File fclass = new File(classFileName);

		if(!fclass.exists()) classFileName = null;

		return classFileName;
	}


	// 将容器中的是一个公式编译成一个类(class)文件。返回编译后的类的全路径名(带扩展名)
	public String compileFormulas(Vector formula, String className, FormulaContainer fc)
	    throws GenerateFormulasCodeException
	{
	    return compileFormulas(formula, className, fc.getGVarTable());
	}


	
	/**
	 * Runs translate and then compileJava. Returns null when the source file or the class file is
	 * missing.
	 */
	public String compileFormulas(Vector formula, String className, VarsTable gvt)
	    throws GenerateFormulasCodeException
	{
		String javaFileName = null;

		// 中间模块翻译出现异常
		if((javaFileName = translate(formula, className, gvt)) == null){
		    logger.error("FormulaComiler: the java file is null");
		    return null;
		}

		// 调用底层编译
		return compileJava(javaFileName, formula);
	}
	// 检查公式语法
	public void checkFormulas(Vector formula) throws ParseFormulaFailedException
    {
        // Only parses: the generator has a null stream and nothing is written. It replaces the
        // shared generator, and all pass-1 syntax errors are thrown together.
        CodeEnd = new FormulatoJava("tempClass", null);
        
        Vector synErr = new Vector();
        
        boolean fullOK = true;

        // Parse all of formula...

        // Sometimes a formula does not have a syntax error and
        // expect it will execute OK but another formula has error and it
        // cannot be parsed because it is declared below the formula having
        // error, that's bad. It will cause always parsing errors of 
        // those unparsed formula and you will given up eventually!!! OK?

        // A solution is:
        // Parsing twice!!!

        for(int pass = 0; pass < 2; pass++)
        {
            for(int i = 0; i < formula.size(); i++)
            {
                JetRptFormula jetf = (JetRptFormula) formula.elementAt(i);

                try
                {
                    jetf.parseFormula(CodeEnd);
                }
                catch(FormulaSyntaxErrorException fe)
                {
                    if(pass == 0)
                        fullOK = false;
                    else
                        synErr.addElement(fe);
                }
            }
            
            if(fullOK) break;
        }
   
        if (synErr.size() > 0)
			throw new ParseFormulaFailedException(synErr);
    }

	/**
	 * 加载java格式的自定义公式
	 * @param udfClassName 类名
	 * @param byteCode 二进制字节数组形式的.class文件
	 * @return the new instance of the formula class
	 * @throws LoadJavaFormulaException 
	 * @throws ClassNotFoundException 
	 * @throws IllegalAccessException 
	 * @throws InstantiationException 
	 */
	public Object loadJavaFormula(String udfClassName, byte[] byteCode) throws InstantiationException, IllegalAccessException, ClassNotFoundException, LoadJavaFormulaException
	{
		// The class is built from the bytes and created through its no-argument constructor. A
		// NoClassDefFoundError is logged and rethrown as LoadJavaFormulaException, with the error
		// kept as its cause.
		Class cls = DynamicClassManager.getInstance().bytesToClass(udfClassName, byteCode);
		
		Object classInstance = null;
		try{
			classInstance = cls.newInstance();
		}catch(NoClassDefFoundError e){
			logger.error(e);
			LoadJavaFormulaException loadException = new LoadJavaFormulaException(1);
			loadException.initCause(e);
			throw loadException;
		}
		
		return classInstance;
	}
}
