package de.elsator.base.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.ValueSource;

/**
 * ObjectUtil (lambdas) and ObjectUtil2 (method handles) offer the same calls.
 */
public class ObjectUtilTest {

	public static class Address {
		private String city;
		public String getCity() { return city; }
		public void setCity(String city) { this.city = city; }
	}

	public static class Customer {
		private Address address = new Address();
		private Boolean vip = Boolean.TRUE;
		public Address getAddress() { return address; }
		public Boolean isVip() { return vip; }
	}

	public static class Order {
		private Customer customer = new Customer();
		private String number;
		private List<String> items = List.of("a");
		public Customer getCustomer() { return customer; }
		public String getNumber() { return number; }
		public void setNumber(String number) { this.number = number; }
		public List<String> getItems() { return items; }
	}

	static Object call(Class<?> util, String name, Object... args) throws Throwable {
		Method m = Arrays.stream(util.getMethods()).filter(x -> x.getName().equals(name)).findFirst().get();
		try {
			return m.invoke(null, args);
		} catch (InvocationTargetException e) {
			throw e.getCause();
		}
	}

	@ParameterizedTest
	@ValueSource(classes = {ObjectUtil.class, ObjectUtil2.class})
	void readAndWriteByNameAndPath(Class<?> util) throws Throwable {
		Order order = new Order();
		call(util, "setObjectAttrBySetter", order, "number", "A-1");
		assertEquals("A-1", call(util, "getObjectAttributeByName", order, "number"));
		assertFalse((Boolean) call(util, "setAttrByDomainViaSetter", "customer.address.city", order, "Bonn"));
		assertEquals("Bonn", call(util, "getAttributeByDomainName", "customer.address.city", order));
		assertEquals(Boolean.TRUE, call(util, "getAttributeByDomainName", "customer.vip", order));
		assertEquals(List.of("a"), call(util, "getAttributeByDomainName", "items", order));
		assertNull(call(util, "getAttributeByDomainName", "items.empty", order));
		assertThrows(IllegalArgumentException.class, () -> call(util, "setAttrByDomainViaSetter", "items.x", order, "v"));
	}

	@ParameterizedTest
	@ValueSource(classes = {ObjectUtil.class, ObjectUtil2.class})
	void missingAttributeFails(Class<?> util) {
		assertEquals("could not find getter for attribute 'total' on class " + Order.class.getName(),
				assertThrows(NullPointerException.class, () -> call(util, "getObjectAttributeByName", new Order(), "total")).getMessage());
		assertEquals("could not find setter for attribute 'items' on class " + Order.class.getName(),
				assertThrows(NullPointerException.class, () -> call(util, "setObjectAttrBySetter", new Order(), "items", "x")).getMessage());
	}
}
