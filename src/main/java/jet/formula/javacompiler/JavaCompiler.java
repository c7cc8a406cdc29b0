package jet.formula.javacompiler;

import jet.universe.exception.GenerateFormulasCodeException;

/**
 * Compiles the Java source generated for a report's formulas.
 */
public interface JavaCompiler {

	/**
	 * Runs the compiler with javac style arguments and returns its messages, or null when it gave
	 * none.
	 */
	String[] compileJavaFile(String[] javacArguments) throws GenerateFormulasCodeException;
}
