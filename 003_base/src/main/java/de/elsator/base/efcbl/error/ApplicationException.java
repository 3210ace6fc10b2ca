package de.elsator.base.efcbl.error;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;
import com.fasterxml.jackson.databind.annotation.JsonSerialize;

import de.elsator.base.msg.Msg;
import de.elsator.base.msg.MsgList;
import de.elsator.base.msg.MsgType;

import java.util.Iterator;

/**
 * Simple Base class for Application Exception, holding a error and it's Code, catchable in all appropriate situations.
 */
@JsonIgnoreProperties( {"backtrace", "detailMessage", "cause", "stackTrace", "localizedMessage", "message"} )
@JsonSerialize(using = ApplicationExceptionJsonSerializer.class)
public class ApplicationException
extends RuntimeException
{
    private static final long serialVersionUID = 1596208156393065408L;
    
	private boolean logged;
	
	private MsgList msgList = new MsgList();

	// The copy gets its own list, filled with the same Msg objects, so later additions to either
	// list stay separate. The Java message and cause are not copied.
	public ApplicationException( final ApplicationException i_source )
	{
		super();
		logged = i_source.logged;
		Iterator<Msg> iter = i_source.getMsgList().iterator();
		while (iter.hasNext()) {
			msgList.addMsg( iter.next() );
		}
	}

	/**
	 * Constructor taking the Message to show.
	 */
	public ApplicationException(Msg msg) {
        super();
        msgList.addMsg( msg );
	}

    /**
     * Constructor taking the Message to show.
     */
    public ApplicationException(MsgList list) {
        super();
        // The given list is adopted, not copied, so later changes made through the caller's
        // reference show up here.
        msgList = list;
    }

	/**
	 * Constructor taking the code of the error and a Message describing the error.
	 * Both arguments are currently not used; the message list stays empty.
	 */
	public ApplicationException(
		final String i_sCode, 
		final String i_sMessage) 
	{
		super();
	}
	
	public boolean isFatal() {
        // This is true only when the highest severity is exactly FATAL.
        if (msgList.getMaxSeverity()==MsgType.FATAL) {
            return true;
        }
        return false;
    }
	
	public boolean isLogged()
	{
		return logged;
	}
	
	public void setLogged(
		final boolean i_bLogged
		) {
		logged = i_bLogged;
	}

	/**
	 * 
	 * @return The message number of the single message, "NO CODE" if there is none,
	 * or "MULTIPLE CODES" if there are several
	 */
	public String getErrorCode()
	{
		if (msgList.getMsgList().size() == 0)
			return "NO CODE";
		if (msgList.getMsgList().size() == 1)
			return Integer.toString( msgList.getMsgList().get( 0 ).getMsg().getMsgNumber());
		return "MULTIPLE CODES";
	}
	
	public boolean hasMultipleMsgs() {
        return (msgList.getMsgList().size() > 1);
    }
	
	@Override
	public String getMessage()
	{
	    // The text comes from the message list. getJavaMessage returns the RuntimeException
	    // message, which is null for every constructor here, since all call super().
	    return msgList.toString();
	}

    public Msg getLastMsg() {
        // The most recently added message. An empty list has no element to return.
        return msgList.getMsgList().get( msgList.getMsgList().size() - 1 );
    }

    public MsgList getMsgList() {
        return msgList;
    }
	
	public String toString()
	{
		return getClass().getName() + "[#:" + getErrorCode() + "]:" + getMessage();
	}



	/**
	 * Utility method for just getting the Java message
	 * 
	 * @return The Java-System message related with this Exception.<br>
	 * It can be used for debugging, but shall not be exposed to the Client
	 * 
	 */
	public String getJavaMessage()
	{
		return super.getMessage();
	}
	

	
}
