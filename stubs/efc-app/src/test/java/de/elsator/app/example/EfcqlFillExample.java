package de.elsator.app.example;

import de.elsator.app.AppConfig;

import java.util.HashMap;
import java.util.Map;

import net.sf.jasperreports.engine.JasperCompileManager;
import net.sf.jasperreports.engine.JasperFillManager;
import net.sf.jasperreports.engine.JasperPrint;
import net.sf.jasperreports.engine.export.JRCsvExporter;
import net.sf.jasperreports.export.SimpleExporterInput;
import net.sf.jasperreports.export.SimpleWriterExporterOutput;

import org.springframework.context.annotation.AnnotationConfigApplicationContext;

/**
 * Starts the sample EFC application's Spring context (as the host does), fills reports/orders.jrxml
 * (efcql service query sales.OrderService.listOrders($P{CUSTOMER}, $P{COUNT})) and prints the rows
 * as CSV. Arguments: customer name and count (default: Meier 3).
 */
public class EfcqlFillExample {

	public static void main(String[] args) throws Exception {
		try (AnnotationConfigApplicationContext app = new AnnotationConfigApplicationContext(AppConfig.class)) {
			Map<String, Object> params = new HashMap<>();
			params.put("CUSTOMER", args.length > 0 ? args[0] : "Meier");
			params.put("COUNT", args.length > 1 ? Integer.valueOf(args[1]) : 3);
			JasperPrint print = JasperFillManager.fillReport(
					JasperCompileManager.compileReport(EfcqlFillExample.class.getResourceAsStream("/reports/orders.jrxml")), params);
			JRCsvExporter exporter = new JRCsvExporter();
			exporter.setExporterInput(new SimpleExporterInput(print));
			exporter.setExporterOutput(new SimpleWriterExporterOutput(System.out));
			exporter.exportReport();
			System.out.flush();
		}
	}
}
