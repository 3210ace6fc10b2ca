// Stand-in: a business object of the EFC application (sample; the real application cannot be had).
package de.elsator.app.sales;

import de.elsator.base.gui.interfaces.BusinessObject;
import de.elsator.base.meta.TypeInfo;

/**
 * A sales order with its customer (a nested business object) and a history attribute.
 */
public class Order implements BusinessObject {

	@TypeInfo(description = "Order number")
	private String number;

	@TypeInfo(description = "Customer")
	private Customer customer = new Customer();

	@TypeInfo(description = "Quantity")
	private Integer quantity;

	@TypeInfo(description = "Unit price")
	private Double price;

	@TypeInfo(description = "Last changed by", history = true)
	private String changedBy;

	public String getNumber() {
		return number;
	}

	public void setNumber(String number) {
		this.number = number;
	}

	public Customer getCustomer() {
		return customer;
	}

	public void setCustomer(Customer customer) {
		this.customer = customer;
	}

	public Integer getQuantity() {
		return quantity;
	}

	public void setQuantity(Integer quantity) {
		this.quantity = quantity;
	}

	public Double getPrice() {
		return price;
	}

	public void setPrice(Double price) {
		this.price = price;
	}

	public String getChangedBy() {
		return changedBy;
	}

	public void setChangedBy(String changedBy) {
		this.changedBy = changedBy;
	}
}
