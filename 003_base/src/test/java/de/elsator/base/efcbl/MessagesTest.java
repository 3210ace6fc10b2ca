/*
 * Checks how domain objects collect messages and how ApplicationException sums them up. M supplies
 * two numbered message texts. Invoice supplies the application key that messages added through the
 * add...Msg helpers take as their detail source.
 */
package de.elsator.base.efcbl;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elsator.base.efcbl.error.ApplicationException;
import de.elsator.base.efcbl.util.BaseDomainObject;
import de.elsator.base.msg.ErrAppMsg;
import de.elsator.base.msg.FatalAppMsg;
import de.elsator.base.msg.IMsg;
import de.elsator.base.msg.InfoAppMsg;
import de.elsator.base.msg.Msg;
import de.elsator.base.msg.MsgList;
import de.elsator.base.msg.MsgType;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

class MessagesTest {

	enum M implements IMsg {
		SAVED(100, "saved"), FAILED(200, "failed");

		private final int number;
		private final String text;

		M(int number, String text) {
			this.number = number;
			this.text = text;
		}

		public int getMsgNumber() {
			return number;
		}

		public String getMsgText() {
			return text;
		}
	}

	static class Invoice extends BaseDomainObject {
		public String _getApplicationKey() {
			return "INV-1";
		}
	}

	@Test
	void businessObjectCollectsMessages() {
		Invoice invoice = new Invoice();
		invoice.addInfoMsg(M.SAVED);
		invoice.addWarnMsg(M.FAILED);
		invoice.addErrMsg(M.SAVED);
		invoice.addFatalMsg(M.FAILED);
		Msg own = new InfoAppMsg(M.SAVED);
		own.setDetailSource("field total");
		// A message given ready-made keeps its own detail source instead of the key.
		invoice.addMsg(own);
		List<Msg> msgs = invoice.getMsgList().getMsgList();
		// Messages stay in insertion order, with one severity per helper.
		assertEquals(List.of(MsgType.INFO, MsgType.WARN, MsgType.ERROR, MsgType.FATAL, MsgType.INFO),
				msgs.stream().map(Msg::getMsgType).collect(Collectors.toList()));
		assertEquals(List.of("INV-1", "INV-1", "INV-1", "INV-1", "field total"),
				msgs.stream().map(Msg::getDetailSource).collect(Collectors.toList()));
		assertEquals(MsgType.FATAL, invoice.getMsgList().getMaxSeverity());

		// Removing the only FATAL lowers the highest severity to ERROR; the second remove finds no
		// fatal left and returns false.
		assertTrue(invoice.removeMsg(msgs.get(3)));
		assertFalse(invoice.removeMsg(new FatalAppMsg(M.FAILED)));
		assertEquals(MsgType.ERROR, invoice.getMsgList().getMaxSeverity());
		invoice.clearMsgList();
		assertTrue(invoice.getMsgList().getMsgList().isEmpty());
		// An empty list has no highest severity, rather than INFO.
		assertNull(invoice.getMsgList().getMaxSeverity());
	}

	@Test
	void applicationExceptionFromMessageListOrCopy() {
		ApplicationException none = new ApplicationException(new MsgList());
		// No messages give the "NO CODE" marker and count as not fatal.
		assertEquals("NO CODE", none.getErrorCode());
		assertFalse(none.isFatal());

		ApplicationException one = new ApplicationException(new ErrAppMsg(M.SAVED));
		assertEquals("100", one.getErrorCode());
		assertFalse(one.isFatal());
		// One message gives its number as the code and formats as "TYPE number: text".
		assertEquals("ERROR 100: saved", one.getMessage());

		MsgList list = new MsgList();
		list.addMsg(new ErrAppMsg(M.SAVED));
		Msg fatal = new FatalAppMsg(M.FAILED);
		list.addMsg(fatal);
		ApplicationException many = new ApplicationException(list);
		// Two or more messages give "MULTIPLE CODES"; a fatal one among them makes the exception
		// fatal, and the text joins all lines with newlines.
		assertEquals("MULTIPLE CODES", many.getErrorCode());
		assertTrue(many.isFatal());
		assertSame(fatal, many.getLastMsg());
		assertEquals("ERROR 100: saved\nFATAL 200: failed", many.getMessage());

		ApplicationException copy = new ApplicationException(many);
		Msg later = new InfoAppMsg(M.SAVED);
		copy.getMsgList().addMsg(later);
		assertSame(later, copy.getLastMsg());
		// The copy owns a separate list: adding to it leaves the original at two messages.
		assertEquals(2, many.getMsgList().getMsgList().size());
	}
}
