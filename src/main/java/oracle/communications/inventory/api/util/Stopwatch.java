package oracle.communications.inventory.api.util;

import java.util.Date;

import oracle.communications.inventory.api.framework.logging.Log;
import oracle.communications.inventory.api.framework.logging.LogFactory;

public class Stopwatch {

  private static Log log = LogFactory.getLog();

  /**
   * The debug flag is read once per instance, so a log level change does not affect a stopwatch
   * already running.
   */
  private final boolean debugEnabled = log.isDebugEnabled();
  private long start,end;
  private StackTraceElement stackTraceElement;


  /**
   * Index 3 skips getStackTrace, this constructor and start(), which leaves the code that called
   * start(). This only holds because the constructor is private and reached solely through
   * start().
   */
  private Stopwatch(){
    // frame of the code that called start()
    stackTraceElement = Thread.currentThread().getStackTrace()[3];
    start = getTime();
  }


  /**
   * Get an instance of stopwatch that has started, call end() when done then call print()
   * @return the stopwatch
   */
  public static Stopwatch start(){
    return new Stopwatch();
  }

  /**
   * ends the stop watch
   * @return this stopwatch
   */
  public Stopwatch end(){
    end = getTime();
    return this;
  }

  /**
   * prints the time taken with the calling source
   */
  public void print(){
    // The text is built by toString() only when debug logging was enabled at creation.
    if (debugEnabled) log.debug("",this);
  }

  /**
   * prints the time taken with the calling source followed by a message
   * @param msg the message
   */
  public void print(String msg){
    if (debugEnabled) log.debug("",this + ": " + msg);
  }

  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString(){
    return (end - start) + "ms " + stackTraceElement.getClassName() + "." + stackTraceElement.getMethodName() + "(" + stackTraceElement.getLineNumber() + ")";
  }

  private long getTime(){
    // This is wall-clock time in milliseconds, so durations have one-millisecond resolution.
    return new Date().getTime();
  }

}
