/*
 * Browser stand-in: not part of the program. It plays the web browser, its Java plug-in and the
 * page's JavaScript, which can't be had here: a frame holds the applet, Nashorn runs the page's
 * scripts, and the applet's callbacks reach the page's functions through a JSObject window.
 */
package browser;

import com.garvatix.astrium.faceo.carto.applet.WWJApplet;

import java.applet.AppletContext;
import java.applet.AppletStub;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.concurrent.Callable;

import javax.script.Invocable;
import javax.script.ScriptContext;
import javax.script.ScriptEngine;

import netscape.javascript.JSException;
import netscape.javascript.JSObject;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class BrowserStandIn {

	/**
	 * Opens the page: the applet in a frame, each script file given as an argument, then each line
	 * of standard input as JavaScript, whose result or error is printed after "=> ".
	 */
	public static void main(final String[] args) throws Exception {
		final WWJApplet applet = new WWJApplet();
		applet.setStub(new PageStub());
		final ScriptEngine engine = new NashornScriptEngineFactory().getScriptEngine();

		onPage(() -> {
			Frame frame = new Frame("Map applet");
			frame.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			frame.add(applet);
			frame.setSize(1000, 700);
			applet.init();
			applet.start();
			frame.setVisible(true);
			engine.put("applet", applet);
			engine.put("facade", applet.getFacade());
			applet.setWindow(new PageWindow(engine));
			return null;
		});

		for (String script : args) {
			try (Reader reader = new FileReader(script)) {
				onPage(() -> engine.eval(reader));
			}
		}

		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line = in.readLine(); line != null; line = in.readLine()) {
			final String code = line;
			try {
				System.out.println("=> " + onPage(() -> engine.eval(code)));
			} catch (Exception e) {
				System.out.println("=> " + (e.getCause() != null ? e.getCause() : e));
			}
		}
	}

	/** The page runs on the event thread, as the callbacks that reach it do. */
	@SuppressWarnings("unchecked")
	public static <T> T onPage(final Callable<T> _work) throws Exception {
		final Object[] result = new Object[1];
		final Exception[] error = new Exception[1];
		EventQueue.invokeAndWait(() -> {
			try {
				result[0] = _work.call();
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null) {
			throw new Exception(error[0]);
		}
		return (T) result[0];
	}

	/** The plug-in's side of the applet: an http: page whose parameters are applet.NAME properties. */
	public static class PageStub implements AppletStub {
		public boolean isActive() {
			return true;
		}

		public URL getDocumentBase() {
			try {
				return new URL("http://localhost/page.html");
			} catch (MalformedURLException e) {
				throw new IllegalStateException(e);
			}
		}

		public URL getCodeBase() {
			return getDocumentBase();
		}

		public String getParameter(final String _name) {
			return System.getProperty("applet." + _name);
		}

		public AppletContext getAppletContext() {
			return null;
		}

		public void appletResize(final int _width, final int _height) {
		}
	}

	/** The page's window: call runs the page's function of that name. */
	static class PageWindow extends JSObject {
		protected final ScriptEngine engine;

		PageWindow(final ScriptEngine _engine) {
			engine = _engine;
		}

		@Override
		public Object call(final String _name, final Object... _args) {
			try {
				return ((Invocable) engine).invokeFunction(_name, _args);
			} catch (Exception e) {
				throw new JSException(e.toString());
			}
		}

		@Override
		public Object eval(final String _code) {
			try {
				return engine.eval(_code);
			} catch (Exception e) {
				throw new JSException(e.toString());
			}
		}

		@Override
		public Object getMember(final String _name) {
			return engine.get(_name);
		}

		@Override
		public void setMember(final String _name, final Object _value) {
			engine.put(_name, _value);
		}

		@Override
		public void removeMember(final String _name) {
			engine.getBindings(ScriptContext.ENGINE_SCOPE).remove(_name);
		}

		@Override
		public Object getSlot(final int _index) {
			throw new JSException("the window has no indexed slots");
		}

		@Override
		public void setSlot(final int _index, final Object _value) {
			throw new JSException("the window has no indexed slots");
		}
	}
}
