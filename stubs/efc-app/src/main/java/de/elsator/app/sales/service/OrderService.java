// Stand-in: a service of the EFC application (sample; the real application cannot be had).
package de.elsator.app.sales.service;

import de.elsator.app.sales.Customer;
import de.elsator.app.sales.Order;
import de.elsator.base.data.StatisticDataObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Order service: its results are computed from the arguments.
 */
public class OrderService {

	public static String BEAN_ID = "orderService";

	private double discount = 0.0;

	/**
	 * @return count orders of the customer, order i with quantity i and unit price 10 * i (less
	 *         the discount)
	 */
	public List<Order> listOrders(String customerName, Integer count) {
		List<Order> orders = new ArrayList<Order>();
		for (int i = 1; i <= count; i++) {
			Order order = order(customerName + "-" + i, i);
			order.setCustomer(new Customer(customerName, customerName.length() % 2 == 0 ? "Hamburg" : "Köln"));
			orders.add(order);
		}
		return orders;
	}

	/**
	 * @return the order of the number "customer-i"
	 */
	public Order getOrder(String number) {
		Order order = order(number, Integer.parseInt(number.substring(number.lastIndexOf('-') + 1)));
		order.setCustomer(new Customer(number.substring(0, number.lastIndexOf('-')), null));
		return order;
	}

	/**
	 * @return per quarter (groups Q1..Q4) the units (value = quarter * (year % 100), value2 = last
	 *         year's, min/max) and the revenue (10 per unit)
	 */
	public StatisticDataObject getQuarterStatistic(Integer year) {
		StatisticDataObject data = new StatisticDataObject();
		data.addDataset("units", "Units " + year);
		data.addDataset("revenue", "Revenue " + year);
		for (int q = 1; q <= 4; q++) {
			data.addGroup("Q" + q, q + ". quarter");
			double units = q * (year % 100);
			double lastYear = q * ((year - 1) % 100);
			data.addValues("units", "Q" + q, units, lastYear, Math.min(units, lastYear), Math.max(units, lastYear));
			data.addValues("revenue", "Q" + q, units * 10);
		}
		return data;
	}

	/**
	 * Sets the discount (0..1) on the prices of later orders.
	 */
	public void setDiscount(Double discount) {
		this.discount = discount;
	}

	private Order order(String number, int i) {
		Order order = new Order();
		order.setNumber(number);
		order.setQuantity(i);
		order.setPrice(10.0 * i * (1 - discount));
		order.setChangedBy("service");
		return order;
	}
}
