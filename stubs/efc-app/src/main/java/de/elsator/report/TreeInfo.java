// Stand-in: the report catalogue of the EFC application (sample; the real application cannot be had).
package de.elsator.report;

/**
 * Lists the business objects and service methods of the application that reports can use.
 */
public class TreeInfo {

	private static final TreeInfo INSTANCE = new TreeInfo();

	public static TreeInfo getInstance() {
		return INSTANCE;
	}

	public BoEntry[] getBoEntries() {
		return new BoEntry[] {
				new BoEntry("sales", "Order", "Sales order"),
				new BoEntry("sales", "Customer", "Customer") };
	}

	public ServiceEntry[] getServiceEntries() {
		return new ServiceEntry[] {
				new ServiceEntry("sales", "OrderService", "listOrders", new String[] {"java.lang.String", "java.lang.Integer"},
						"Orders of a customer (name, count)"),
				new ServiceEntry("sales", "OrderService", "getOrder", new String[] {"java.lang.String"}, "One order by number"),
				new ServiceEntry("sales", "OrderService", "getQuarterStatistic", new String[] {"java.lang.Integer"},
						"Units and revenue per quarter of a year") };
	}

	public static class BoEntry {
		private final String module;
		private final String classname;
		private final String desc;

		public BoEntry(String module, String classname, String desc) {
			this.module = module;
			this.classname = classname;
			this.desc = desc;
		}

		public String getModule() {
			return module;
		}

		public String getClassname() {
			return classname;
		}

		public String getDesc() {
			return desc;
		}
	}

	public static class ServiceEntry extends BoEntry {
		private final String method;
		private final String[] params;

		public ServiceEntry(String module, String service, String method, String[] params, String desc) {
			super(module, service, desc);
			this.method = method;
			this.params = params;
		}

		public String getService() {
			return getClassname();
		}

		public String getMethod() {
			return method;
		}

		public String[] getParams() {
			return params;
		}
	}
}
