package de.elsator.app;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import de.elsator.app.sales.Customer;
import de.elsator.app.sales.Order;
import de.elsator.base.report.EfcQueryExecuterFactory;
import de.elsator.base.report.query.BeanQuery;
import de.elsator.base.report.query.Query;
import de.elsator.base.report.query.QueryReader;
import de.elsator.base.report.query.ServiceQuery;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.JRField;
import net.sf.jasperreports.engine.JRPrintText;
import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.design.JRDesignDataset;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Fills of efcql reports against the sample application, as the report engine runs them.
 */
class EfcqlFillTest {

	@BeforeAll
	static void startApplication() {
		new AnnotationConfigApplicationContext(AppConfig.class);
	}

	/** Fills a report with the query and one text line per row: the fields joined by ";". */
	static List<String> fill(String query, Map<String, Object> params, String... fields) throws JRException {
		StringBuilder x = new StringBuilder("<jasperReport xmlns=\"http://jasperreports.sourceforge.net/jasperreports\""
				+ " name=\"t\" pageWidth=\"2000\" pageHeight=\"2000\" columnWidth=\"2000\" leftMargin=\"0\" rightMargin=\"0\""
				+ " topMargin=\"0\" bottomMargin=\"0\">");
		params.forEach((k, v) -> x.append(k.startsWith("EFC_") ? "" : "<parameter name=\"" + k + "\" class=\"" + v.getClass().getName() + "\"/>"));
		x.append(query == null ? "" : "<queryString language=\"efcql\"><![CDATA[" + query + "]]></queryString>");
		Arrays.stream(fields).forEach(f -> x.append("<field name=\"" + f + "\" class=\"java.lang.Object\"/>"));
		x.append("<detail><band height=\"20\"><textField><reportElement x=\"0\" y=\"0\" width=\"2000\" height=\"20\"/><textFieldExpression><![CDATA[\"\"");
		Arrays.stream(fields).forEach(f -> x.append(" + \";\" + $F{" + f + "}"));
		x.append("]]></textFieldExpression></textField></band></detail></jasperReport>");
		JasperPrint print = JasperFillManager.fillReport(
				JasperCompileManager.compileReport(new ByteArrayInputStream(x.toString().getBytes(StandardCharsets.UTF_8))), params);
		return print.getPages().stream().flatMap(p -> p.getElements().stream())
				.map(e -> ((JRPrintText) e).getFullText().substring(1)).collect(Collectors.toList());
	}

	static List<String> fieldNames(String queryText, Class<?>... paramClasses) throws JRException {
		QueryReader reader = new QueryReader(queryText);
		Query query = reader.isBeanQuery()
				? new BeanQuery(reader.getFinalQuery(), reader.isWithHistory(), reader.getNamespaces(), null)
				: new ServiceQuery("sales", "OrderService", "listOrders", paramClasses, reader.isWithHistory(), reader.getNamespaces(), null);
		return Arrays.stream(query.getFields()).map(JRField::getName).collect(Collectors.toList());
	}

	@Test
	void beanQueryReadsThePassedObjectWithNestedValues() throws JRException {
		Order order = new Order();
		order.setNumber("A-7");
		order.setQuantity(3);
		order.setCustomer(new Customer("Meier", "Bonn"));
		Map<String, Object> params = new HashMap<>(Map.of("EFC_BEAN_DATA", order));
		assertEquals(List.of("A-7;3;Meier;Bonn"), fill("&sales.Order", params, "number", "quantity", "customer.name", "customer.city"));
	}

	@Test
	void beanQueryWithoutObjectGivesNoRows() throws JRException {
		assertEquals(List.of(), fill("&sales.Order NOHIST", new HashMap<>(), "number"));
	}

	@Test
	void serviceQueryGivesTheRowsComputedFromItsParameters() throws JRException {
		Map<String, Object> params = new HashMap<>(Map.of("CUSTOMER", "Meier", "COUNT", 2));
		assertEquals(List.of("Meier-1;1;10.0;Köln", "Meier-2;2;20.0;Köln"),
				fill("sales.OrderService.listOrders($P{CUSTOMER}, $P{COUNT})", params, "number", "quantity", "price", "customer.city"));
	}

	@Test
	void statisticServiceGivesOneRowPerValueSet() throws JRException {
		List<String> rows = fill("sales.OrderService.getQuarterStatistic($P{YEAR})", new HashMap<>(Map.of("YEAR", 2024)),
				"dataset", "datasetkey", "group", "groupkey", "value", "value2", "value_min", "value_max");
		assertEquals(8, rows.size());
		assertEquals("Units 2024;units;2. quarter;Q2;48.0;46.0;46.0;48.0", rows.get(2));
		assertEquals("Revenue 2024;revenue;4. quarter;Q4;960.0;null;null;null", rows.get(7));
	}

	@Test
	void nohistAndUsingChooseTheFieldsWithTheirDescriptions() throws JRException {
		assertEquals(List.of("changedBy", "customer.city", "customer.name", "number", "price", "quantity"), fieldNames("&sales.Order"));
		assertEquals(List.of("customer.city", "customer.name", "number", "price", "quantity"), fieldNames("&sales.Order NOHIST"));
		assertEquals("Customer / City", Arrays.stream(new BeanQuery("sales.Order").getFields())
				.filter(f -> f.getName().equals("customer.city")).findFirst().get().getDescription());
		assertEquals(List.of("customer.city", "customer.name", "number"), fieldNames("&sales.Order USING customer.*, number"));
		assertEquals(List.of("number", "price"), fieldNames("sales.OrderService.listOrders(?, ?) NOHIST USING number, price",
				String.class, Integer.class));
	}

	@Test
	void faultyQueriesEndInTheirMessages() {
		assertEquals("invalid bean class: de.elsator.app.sales.Nothing",
				assertThrows(JRException.class, () -> fill("&sales.Nothing", new HashMap<>(), "number")).getMessage());
		assertEquals("invalid expression",
				assertThrows(JRException.class, () -> fill("sales.OrderService", new HashMap<>(), "number")).getMessage());
		assertEquals("no query defined", assertThrows(JRException.class, () -> new EfcQueryExecuterFactory()
				.createQueryExecuter(DefaultJasperReportsContext.getInstance(), new JRDesignDataset(false), Map.of())).getMessage());
		assertEquals("selected method returns nothing", assertThrows(JRException.class, () -> new ServiceQuery("sales", "OrderService",
				"setDiscount", new Class<?>[] {Double.class}, true).getFields()).getMessage());
	}
}
