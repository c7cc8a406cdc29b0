/*
 * A thread that reads one process stream to its end, line by line, appending each line to a Vector
 * it shares with other readers; CommandLineJavaCompiler runs one per output stream and joins them.
 */
package jet.formula.javacompiler;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Vector;

import jet.log.JRLogger;

class StreamGobbler extends Thread
{
    InputStream stream;
    private Vector lines;
    private static JRLogger logger = JRLogger.getLogger(StreamGobbler.class.getName());

    StreamGobbler(InputStream stream, Vector lines){
        this.stream = stream;
        this.lines = lines;
    }
    
    @Override
    public void run(){
        try{
            InputStreamReader isr = new InputStreamReader(stream);
            BufferedReader br = new BufferedReader(isr);
            String line = null;
            // Ends when the process closes the stream; a read error is logged at debug level, and
            // the lines already added are kept.
            while((line = br.readLine()) != null){
                lines.add(line);
            }
        }catch(IOException e){
            logger.debug(e);
        }
    }
}
