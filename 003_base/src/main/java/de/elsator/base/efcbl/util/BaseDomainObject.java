package de.elsator.base.efcbl.util;

import com.esotericsoftware.kryo.serializers.FieldSerializer;
import com.fasterxml.jackson.annotation.JsonProperty;

import de.elsator.base.msg.ErrAppMsg;
import de.elsator.base.msg.FatalAppMsg;
import de.elsator.base.msg.IMsg;
import de.elsator.base.msg.InfoAppMsg;
import de.elsator.base.msg.Msg;
import de.elsator.base.msg.MsgList;
import de.elsator.base.msg.WarnAppMsg;

import java.io.Serializable;

/**
 * Base for persistable objects: it carries the stored, deleted and removed flags, plus messages
 * collected for the object.
 */
public abstract class BaseDomainObject implements Serializable
{
	private static final long serialVersionUID = -4281261486738280003L;
	
	/**
	 * The flags are named in JSON with trailing underscores. With Kryo, these fields are written
	 * only when the context holds the "SerializeOnly" key.
	 */
	@JsonProperty("_isStored_")
	@FieldSerializer.Optional("SerializeOnly")
	protected boolean _isStored = false;
	
	@JsonProperty("_isDeleted_")
	@FieldSerializer.Optional("SerializeOnly")
	protected boolean _isDeleted = false;
	
	@JsonProperty("_isRemoved_")
	@FieldSerializer.Optional("SerializeOnly")
	protected boolean _isRemoved = false;
	
	@FieldSerializer.Optional("SerializeOnly")
	protected MsgList _msgList_ = new MsgList();
	
	public boolean _isStored()
	{
		return _isStored;
	}
	
	public void _setIsStored( final boolean i_bIsStored )
	{
		_isStored = i_bIsStored;
	}
	
	public boolean _isDeleted()
	{
		return _isDeleted;
	}
	public void _setIsDeleted( final boolean i_bIsDeleted )
	{
		_isDeleted = i_bIsDeleted;
	}
	
	public boolean _isRemoved()
	{
		return _isRemoved;
	}
	public void _setIsRemoved( final boolean i_bIsRemoved )
	{
		_isRemoved = i_bIsRemoved;
	}
	
	/**
	 * Get the list of messages
	 * @return List of messages
	 */
	public MsgList getMsgList() {
		return _msgList_;
	}

	/**
	 * clear the list of messages
	 */
	public void clearMsgList() {
		_msgList_.clear();
	}

	/**
	 * remove the specified message from the list
	 * 
	 * @param oldMsg message to be removed
	 */
	public boolean removeMsg( final Msg oldMsg )
	{	
	    return _msgList_.removeMsg( oldMsg );
	}

	/**
	 * add a message to the list; a missing detail source is set to the application key
	 * 
	 * @param i_newMsg
	 *            message to be added
	 */
	public void addMsg( final Msg i_newMsg ) {
	    // This changes the caller's message object. A detail source that is already set is left
	    // unchanged.
	    if(i_newMsg.getDetailSource()==null) {
	        i_newMsg.setDetailSource( this._getApplicationKey() );
	    }
		_msgList_.addMsg( i_newMsg );
	}
	
	public void addErrMsg( final IMsg i_newMsg )
	{
		// Each severity wraps the message and then goes through addMsg, so the detail source
		// default applies here too.
		addMsg( new ErrAppMsg( i_newMsg ) );
	}
	
	public void addFatalMsg( final IMsg i_newMsg )
	{
		addMsg( new FatalAppMsg( i_newMsg ) );
	}
	
	public void addInfoMsg( final IMsg i_newMsg )
	{
		addMsg( new InfoAppMsg( i_newMsg ) );
	}
	
	public void addWarnMsg( final IMsg i_newMsg )
	{
		addMsg( new WarnAppMsg( i_newMsg ) );
	}
	

	/**
	 * Used as the detail source for messages added without one.
	 */
	public abstract String _getApplicationKey();
}
