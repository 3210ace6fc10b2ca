// Stand-in: a business object of the EFC application (sample; the real application cannot be had).
package de.elsator.app.sales;

import de.elsator.base.gui.interfaces.BusinessObject;
import de.elsator.base.meta.TypeInfo;

/**
 * A customer of an order.
 */
public class Customer implements BusinessObject {

	@TypeInfo(description = "Customer name")
	private String name;

	@TypeInfo(description = "City")
	private String city;

	public Customer() {
	}

	public Customer(String name, String city) {
		this.name = name;
		this.city = city;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
