/*
 * Runs the same accessor checks against ObjectUtil and ObjectUtil2 by looking up each static
 * method by name and invoking it, so one parameterized test body covers both classes. The nested
 * beans form a chain order → customer → address → city, with a Boolean read through an is-getter,
 * a list-valued property, and an int that has only a setter. The tests expect reads and writes by
 * single name and by dotted path, and NullPointerExceptions with fixed messages when an accessor
 * is missing.
 */
package de.elsator.base.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * ObjectUtil (lambdas) and ObjectUtil2 (method handles) offer the same calls.
 */
public class ObjectUtilTest {

	/**
	 * Innermost bean of the path; city starts null, so a value read back after the path write can
	 * only come from that write.
	 */
	public static class Address {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	/**
	 * address is created eagerly, so the middle steps of customer.address.city are never null; vip
	 * is reached through isVip, which returns the Boolean wrapper.
	 */
	public static class Customer {
		private Address address = new Address();
		private Boolean vip = Boolean.TRUE;
		public Address getAddress() { return address; }
		public Boolean isVip() { return vip; }
	}

	/**
	 * items has a getter but no setter and so provokes the missing-setter failure; quantity has a
	 * setter but no getter, so its test reads the field directly.
	 */
	public static class Order {
		private Customer customer = new Customer();
		private String number;
		private List<String> items = List.of("a");
		private int quantity;
		public Customer getCustomer() { return customer; }
		public String getNumber() { return number; }
		public void setNumber(String number) { this.number = number; }
		public List<String> getItems() { return items; }
		public void setQuantity(int quantity) { this.quantity = quantity; }
	}

	/**
	 * getMethods lists only public methods, and the first one with a matching name is taken, so
	 * overloads are not told apart; the null receiver works only because the utilities' methods
	 * are static. Rethrowing the cause lets assertThrows see the real exception type instead of
	 * the reflection wrapper.
	 */
	static Object call(Class<?> util, String name, Object... args) throws Throwable {
		Method m = Arrays.stream(util.getMethods()).filter(x -> x.getName().equals(name)).findFirst().get();
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	/**
	 * The by-name calls take the object first, while the by-path calls take the path first and the
	 * object second.
	 */
	@ParameterizedTest
	@ValueSource(classes = {ObjectUtil.class, ObjectUtil2.class})
	void readAndWriteByNameAndPath(Class<?> util) throws Throwable {
		Order order = new Order();
		call(util, "setObjectAttrBySetter", order, "number", "A-1");
		assertEquals("A-1", call(util, "getObjectAttributeByName", order, "number"));
		assertTrue((Boolean) call(util, "setAttrByDomainViaSetter", "customer.address.city", order, "Bonn"));
		assertEquals("Bonn", call(util, "getAttributeByDomainName", "customer.address.city", order));
		assertEquals(Boolean.TRUE, call(util, "getAttributeByDomainName", "customer.vip", order));
		assertEquals(List.of("a"), call(util, "getAttributeByDomainName", "items", order));
		// A path that steps past the list value is expected to yield null rather than a value
		// taken from the list.
		assertNull(call(util, "getAttributeByDomainName", "items.empty", order));
		// Writing below a list-valued step must be rejected with IllegalArgumentException.
		assertThrows(IllegalArgumentException.class, () -> call(util, "setAttrByDomainViaSetter", "items.x", order, "v"));
	}

	/**
	 * Checks ObjectUtil2 only: the boxed Integer 3 has to reach setQuantity(int).
	 */
	@Test
	void primitiveSetterTakesBoxedValue() {
		Order order = new Order();
		ObjectUtil2.setObjectAttrBySetter(order, "quantity", 3);
		assertEquals(3, order.quantity);
	}

	/**
	 * 'total' has no accessor at all, and 'items' has a getter but no setter; both must fail with
	 * a NullPointerException whose message names the attribute and the class.
	 */
	@ParameterizedTest
	@ValueSource(classes = {ObjectUtil.class, ObjectUtil2.class})
	void missingAttributeFails(Class<?> util) {
		assertEquals("could not find getter for attribute 'total' on class " + Order.class.getName(),
				assertThrows(NullPointerException.class, () -> call(util, "getObjectAttributeByName", new Order(), "total")).getMessage());
		assertEquals("could not find setter for attribute 'items' on class " + Order.class.getName(),
				assertThrows(NullPointerException.class, () -> call(util, "setObjectAttrBySetter", new Order(), "items", "x")).getMessage());
	}
}
