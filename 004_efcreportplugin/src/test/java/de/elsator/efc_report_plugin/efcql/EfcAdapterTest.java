/*
 * Exercises the EFCQL data adapter through descriptors made by EfcDataAdapterFactory. It covers
 * the classpath round trip through the editor page, "read fields" for bean queries (&) and
 * service-call queries loaded only from the jar named by efc.app.jar, and the marking of report
 * fields. It also checks that unknown classes end in JRException and that the JasperReports
 * extension lookup finds the EFC service factory. fields(String, ...) builds a dataset with two
 * parameters and an efcql query, and fields(desc, ds) formats each resulting field as "name
 * SimpleClass description".
 */
package de.elsator.efc_report_plugin.efcql;

import static org.junit.jupiter.api.Assertions.*;

import com.brirenex.studio.data.DataAdapterDescriptor;
import com.brirenex.studio.data.DataAdapterEditor;
import com.brirenex.studio.data.fields.IFieldsProvider;
import com.brirenex.studio.utils.jasper.JasperReportsConfiguration;

import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapter;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterImpl;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterService;
import de.elsator.efc_report_plugin.efcql.adapter.EfcDataAdapterServiceFactory;

import java.util.List;
import java.util.stream.Collectors;

import net.sf.jasperreports.data.DataAdapterContributorFactory;
import net.sf.jasperreports.data.DataAdapterServiceUtil;
import net.sf.jasperreports.data.bean.BeanDataAdapterImpl;
import net.sf.jasperreports.engine.DefaultJasperReportsContext;
import net.sf.jasperreports.engine.JRException;
import net.sf.jasperreports.engine.ParameterContributorContext;
import net.sf.jasperreports.engine.design.JRDesignDataset;
import net.sf.jasperreports.engine.design.JRDesignField;
import net.sf.jasperreports.engine.design.JRDesignParameter;
import net.sf.jasperreports.engine.design.JRDesignQuery;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;
import org.junit.jupiter.api.Test;

class EfcAdapterTest {

	/**
	 * Must be set when the tests run: List.of rejects a null element, so adapter(JAR) would throw.
	 */
	static final String JAR = System.getProperty("efc.app.jar");
	static final JasperReportsConfiguration CONFIG = new JasperReportsConfiguration();
	final EfcDataAdapterFactory factory = new EfcDataAdapterFactory();

	/** a descriptor made by the factory, with the given adapter classpath */
	DataAdapterDescriptor adapter(String... classpath) {
		// Every call makes a new descriptor, so tests never share adapter state.
		DataAdapterDescriptor desc = factory.createDataAdapter();
		((EfcDataAdapter) desc.getDataAdapter()).setClasspath(List.of(classpath));
		return desc;
	}

	/** "read fields" of an efcql dataset (parameters EFC_PARAM1 String, EFC_PARAM2 Integer) as "name class description" */
	List<String> fields(DataAdapterDescriptor desc, JRDesignDataset ds) throws JRException {
		// The service is created from this descriptor's own adapter, so the fields found depend on
		// that adapter's classpath.
		return ((IFieldsProvider) desc).getFields(factory.createDataAdapterService(CONFIG, desc.getDataAdapter()), CONFIG, ds).stream()
				.map(f -> f.getName() + " " + f.getValueClass().getSimpleName() + " " + f.getDescription()).collect(Collectors.toList());
	}

	/**
	 * The existing fields are added to the dataset as report fields before the query is set.
	 */
	List<String> fields(String query, JRDesignField... existing) throws JRException {
		JRDesignDataset ds = new JRDesignDataset(true);
		ds.addParameter(param("EFC_PARAM1", String.class));
		ds.addParameter(param("EFC_PARAM2", Integer.class));
		for (JRDesignField f : existing)
			ds.addField(f);
		JRDesignQuery q = new JRDesignQuery();
		q.setLanguage("efcql");
		q.setText(query);
		ds.setQuery(q);
		return fields(adapter(JAR), ds);
	}

	static JRDesignParameter param(String name, Class<?> type) {
		JRDesignParameter p = new JRDesignParameter();
		p.setName(name);
		p.setValueClass(type);
		return p;
	}

	@Test
	void classpathGoesThroughTheCompositeToTheAdapterAndBack() {
		Shell shell = new Shell(Display.getDefault());
		try {
			DataAdapterEditor editor = adapter(JAR).getEditor();
			Composite page = editor.getComposite(shell, SWT.NONE, CONFIG);
			// The page is filled from a second descriptor, not from the one the editor came from,
			// and shows its classpath as one entry per line.
			editor.setDataAdapter(adapter("a.jar", "lib/b.jar"));
			// Relies on the page layout: the first child is a Group whose first child is the Text.
			Text text = (Text) ((Group) page.getChildren()[0]).getChildren()[0];
			assertEquals("a.jar" + Text.DELIMITER + "lib/b.jar", text.getText());
			// The appended line must come back as a third classpath entry when the editor hands
			// its descriptor back.
			text.setText(text.getText() + Text.DELIMITER + "c.jar");
			assertEquals(List.of("a.jar", "lib/b.jar", "c.jar"), ((EfcDataAdapter) editor.getDataAdapter().getDataAdapter()).getClasspath());
		} finally {
			shell.dispose();
		}
	}

	@Test
	void beanAndServiceQueryFieldsComeFromTheAdapterClasspathOnly() throws Exception {
		// Order is not on the test classpath, so the expected fields can only have come from the
		// adapter's jar.
		assertThrows(ClassNotFoundException.class, () -> Class.forName("de.elsator.app.sales.Order"));
		// Nested properties appear under dotted names, with descriptions joined as "Parent /
		// Child".
		List<String> order = List.of("changedBy String Last changed by", "customer.city String Customer / City",
				"customer.name String Customer / Customer name", "number String Order number", "price Double Unit price",
				"quantity Integer Quantity");
		assertEquals(order, fields("&sales.Order"));
		assertEquals(order, fields("sales.OrderService.listOrders($P{EFC_PARAM1}, $P{EFC_PARAM2})"));
	}

	@Test
	void nohistAndUsingChangeTheFields() throws Exception {
		// NOHIST is expected to drop the changedBy field.
		assertFalse(fields("&sales.Order NOHIST").stream().anyMatch(f -> f.startsWith("changedBy")));
		// The pattern customer.c.* matches customer.city but not customer.name, so two fields
		// remain.
		assertEquals(List.of("customer.city String Customer / City", "number String Order number"),
				fields("sales.OrderService.listOrders($P{EFC_PARAM1}, $P{EFC_PARAM2}) USING number, customer.c.*"));
	}

	@Test
	void reportFieldsComeFirstMarkedAndUnprovidedOnesInvalidAlsoOnASecondRun() throws Exception {
		JRDesignField quantity = new JRDesignField(), remark = new JRDesignField();
		quantity.setName("quantity");
		quantity.setValueClass(Integer.class);
		quantity.setDescription("Menge");
		remark.setName("remark");
		remark.setValueClass(String.class);
		// The same two field objects are reused in both runs, so the second run also sees whatever
		// the first run left on them; the result must not change.
		for (int run = 0; run < 2; run++) {
			List<String> fields = fields("&sales.Order USING number, quantity", remark, quantity);
			// quantity is provided by the query and keeps its report description behind "* ".
			// remark is not provided, so it gets the "! INVALID ! * " prefix and an empty
			// description. number is added from the query with its own description.
			assertEquals(List.of("quantity Integer * Menge", "remark String ! INVALID ! * ", "number String Order number"), fields);
		}
	}

	@Test
	void aClassNotOnTheAdapterClasspathEndsInJRException() {
		// The adapter has an empty classpath and the query has no language set.
		JRDesignDataset ds = new JRDesignDataset(true);
		JRDesignQuery q = new JRDesignQuery();
		q.setText("&sales.Order");
		ds.setQuery(q);
		assertThrows(JRException.class, () -> fields(adapter(), ds));
		// A class or service that is missing from the jar must also fail with JRException.
		assertThrows(JRException.class, () -> fields("&sales.Invoice"));
		assertThrows(JRException.class, () -> fields("sales.InvoiceService.list()"));
	}

	@Test
	void extensionLookupGivesTheEfcServiceForAnEfcAdapterOnly() {
		ParameterContributorContext context = new ParameterContributorContext(DefaultJasperReportsContext.getInstance(), null, null);
		assertInstanceOf(EfcDataAdapterService.class, DataAdapterServiceUtil.getInstance(context).getService(new EfcDataAdapterImpl()));
		List<DataAdapterContributorFactory> efc = DefaultJasperReportsContext.getInstance().getExtensions(DataAdapterContributorFactory.class)
				.stream().filter(f -> f instanceof EfcDataAdapterServiceFactory).collect(Collectors.toList());
		// Exactly one factory of this type is registered, and it returns null for a non-EFC
		// adapter.
		assertEquals(1, efc.size());
		assertNull(efc.get(0).getDataAdapterService(context, new BeanDataAdapterImpl()));
	}
}
