/*
 * Configures a Bluetooth serial module from a small JavaFX window by sending AT commands over a
 * chosen COM port. The static initializer builds the shared BA event context, start() prepares the
 * stage and raises appstart, and _appstart fills the port and baud-rate lists. The Set button runs
 * a resumable state machine that opens the port, probes each baud rate with "AT", then sends PIN,
 * name and baud commands with pauses between them. Replies arrive through _astream_newdata, which
 * accumulates text in _buffer, sets _connected and _modulebaud, and appends confirmations to the
 * status field. All state lives in static fields shared by these handlers, and
 * initializeProcessGlobals must run before appstart.
 */
package ro.lanbelio.jarec;

import anywheresoftware.b4a.BA;
import anywheresoftware.b4a.keywords.Common;
import anywheresoftware.b4j.objects.Form;
import anywheresoftware.b4j.objects.FxBA;

import javafx.application.Application;
import javafx.stage.Screen;
import javafx.stage.Stage;

public class main extends Application {
    public static main mostCurrent = new main();
    public static BA ba;
    
    static {
        // Event dispatch by name goes through ba, so it is built once per class load, before
        // start() can raise any event.
        ba = new FxBA("", "", null);
        ba.loadHtSubs(main.class);
        // Only under a shell BA are the SHELL and CREATE events raised here.
        if (ba.getClass().getName().endsWith("ShellBA")) {
            ba.raiseEvent2(null, true, "SHELL", false);
            ba.raiseEvent2(null, true, "CREATE", true, "", ba);
        }
    }

    @Override
	public void start(Stage stage) {
		try {
            // Turns off LCD subpixel text rendering in the JavaFX Prism renderer; it is set before
            // any control is drawn.
            System.setProperty("prism.lcdtext", "false");
            FxBA.application = this;
			Common.setDensity(Screen.getPrimary().getDpi());
            Common.LogDebug("Program started.");
			// Must precede appstart because it creates the widget wrappers, serial objects and
			// baud table that _appstart reads; the processGlobalsRun flag keeps it to one run.
			initializeProcessGlobals();
			Form form = new Form();
			form.initWithStage(ba, stage, 280, 400);
			// Dispatched to _appstart with the form and the raw command-line arguments.
			ba.raiseEvent(null, "appstart", form, getParameters().getRaw().toArray(new String[0]));
		} catch (Throwable e) {
			// Any startup failure is printed and ends the process with exit status 1.
			BA.printException(e, true);
			System.exit(1);
		}
	}

public static Class<?> getObject() {
		return main.class;
	}
	public static void main(String[] args) {
		launch(args);
	}

public static Common __c;
	public static Form _form;
	public static String _abouttitle = "";
	public static String _abouttext = "";
	public static int[] _baudrates;
	public static anywheresoftware.b4j.serial.Serial _serial;
	public static anywheresoftware.b4a.objects.collections.List _ports;
	public static int _modulebaud = 0;
	public static int _trybaud = 0;
	public static String _comport = "";
	public static boolean _connected = false;
	public static anywheresoftware.b4a.agraham.jmsgboxes.Msgboxes _msgboxes;
	public static anywheresoftware.b4j.objects.JFX _jfx;
	public static anywheresoftware.b4a.agraham.byteconverter.ByteConverter _byteconverter;
	public static anywheresoftware.giuseppe.salvi.toast.ToastMessageShowWrapper _toast;
	public static String _buffer = "";
	public static anywheresoftware.b4a.randomaccessfile.AsyncStreams _streams;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtpin;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtname;
	public static anywheresoftware.b4j.objects.ButtonWrapper _btnset;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _cmbbaudrate;
	public static anywheresoftware.b4j.objects.ComboBoxWrapper _cmbcom;
	public static anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper _txtstatus;
	public static anywheresoftware.b4j.objects.LabelWrapper _lblmodbaud;
	public static String  _appstart(anywheresoftware.b4j.objects.Form _form1,String[] _args) throws Exception{
		_form1.setResizable(false);
		// The root pane takes the form's own size before the layout is loaded into it, and
		// resizing is turned off.
		_form1.getRootPane().SetSize(_form1.getWidth(),_form1.getHeight());
		_form = _form1;
		_form.getRootPane().LoadLayout(ba,"main");
		_form.getRootPane().setStyle("-fx-background-color:lightgray;");
		_form.setResizable(false);
		_form1.setTitle("CIVBT01 programmer");
		_toast.Initialize(ba,"ToastMessage");
		_toast.setToastDuration(3);
		_ports = _serial.ListPorts();
		// Ports are listed in the order ListPorts returns them; the first is preselected, and with
		// no ports only a toast is shown and the combo stays empty.
		for (int k = 0; k < _ports.getSize(); k++) {
			_cmbcom.getItems().Add(_ports.Get(k));
		}
		if (_cmbcom.getItems().getSize()>0) {
			_cmbcom.setSelectedIndex(0);
		} else {
			_toast.ToastShow("No COM port available");
		}
		// The combo keeps the order of _baudrates, so a combo index is also a table index; the Set
		// handler turns index i into "AT+BAUD" followed by i+1.
		for (int i = 0; i < _baudrates.length; i++) {
			_cmbbaudrate.getItems().Add(_baudrates[i]);
		}
		_cmbcom.setTooltipText("Select VCOM port for the USB/Serial module");
		_txtname.setTooltipText("Enter the name for the Bluetooth module");
		_txtpin.setTooltipText("Enter the PIN for the Bluetooth module");
		_connected = __c.False;
		_form.Show();
		return "";
	}
	public static String  _astream_error() throws Exception{
		_astream_terminated();
		return "";
	}
	/**
	 * Data may arrive split over several reads, so decoded text is appended to _buffer and matched
	 * as a whole; text that matches no case stays in _buffer and is prepended to later data.
	 */
	public static String  _astream_newdata(byte[] _data) throws Exception{
		String _msg = "";
		_msg = _byteconverter.StringFromBytes(_data,"UTF-8");
		_buffer = _buffer+_msg;
		__c.Log(_msg+"   ;   "+_buffer);
		// Each recognised reply from the module clears the accumulated buffer
		if ((_buffer).equals("AT") && __c.Not(_connected)) {
			_buffer = "";
		}else if ((_buffer).equals("OK") && __c.Not(_connected)) {
			_buffer = "";
			_modulebaud = _trybaud;
			__c.Log(BA.NumberToString(_modulebaud));
			_connected = __c.True;
			_lblmodbaud.setText("@"+BA.NumberToString(_modulebaud));
		}else if (_buffer.startsWith("AT+PIN") && _buffer.length()==10) {
			_buffer = "";
		}else if (_buffer.startsWith("AT+BAUD") && _buffer.length()==8) {
			_buffer = "";
		}else if ((_buffer).equals("AT+NAME"+_txtname.getText().trim())) {
			_buffer = "";
		}else if (_buffer.toLowerCase().equals("oksetname")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"Name: "+_txtname.getText().trim());
			_buffer = "";
		}else if (_buffer.toLowerCase().equals("oksetpin")) {
			_buffer = "";
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"PIN: "+_txtpin.getText().trim());
		}else if ((_buffer).equals("OK1200")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 1200");
			_buffer = "";
		}else if ((_buffer).equals("OK2400")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 2400");
			_buffer = "";
		}else if ((_buffer).equals("OK4800")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 4800");
			_buffer = "";
		}else if ((_buffer).equals("OK9600")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 9600");
			_buffer = "";
		}else if ((_buffer).equals("OK19200")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 19200");
			_buffer = "";
		}else if ((_buffer).equals("OK38400")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 38400");
			_buffer = "";
		}else if ((_buffer).equals("OK57600")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 57600");
			_buffer = "";
		}else if ((_buffer).equals("OK115200")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 115200");
			_buffer = "";
		}else if ((_buffer).equals("OK230400")) {
			_txtstatus.setText(_txtstatus.getText()+__c.CRLF+"BaudRate: 230400");
			_buffer = "";
		}
		return "";
	}
	/**
	 * Shared by the error and terminated events: logs and closes the serial port.
	 */
	public static String  _astream_terminated() throws Exception{
		__c.Log("Disconnect0");
		_serial.Close();
		return "";
	}
	/**
	 * parent is null; every field is reached through the static mostCurrent, which Java resolves
	 * without dereferencing parent.
	 */
	public static void  _btnset_click() throws Exception{
ResumableSub_btnSet_Click rsub = new ResumableSub_btnSet_Click(null);
rsub.resume(ba, null);
}
/**
 * Each case sets the next state and breaks, or returns after Sleep so the sub resumes later at the
 * stored state; catchState names the state to jump to when the current step throws, and 0 means
 * rethrow.
 */
public static class ResumableSub_btnSet_Click extends BA.ResumableSub {
public ResumableSub_btnSet_Click(ro.lanbelio.jarec.main parent) {
this.parent = parent;
}
ro.lanbelio.jarec.main parent;
int _i = 0;
String _s = "";
int limit;

@Override
public void resume(BA ba, Object[] result) throws Exception{

    while (true) {
    try {
        while (true) {
        switch (state) {
            case -1:
return;

case 0:
this.state = 1;
_i = 0;
_s = "";
// _connected is cleared here, so the scan condition in state 15 always holds and every click
// probes the rates again.
parent.mostCurrent._txtstatus.setText("");
parent.mostCurrent._connected = parent.mostCurrent.__c.False;
break;

case 1:
this.state = 4;
// PIN must be numeric, exactly four characters before trimming and within 0 to 9999; "12a4" fails
// the numeric test and "123" fails the length.
if (parent.mostCurrent.__c.Not(parent.mostCurrent.__c.IsNumber(parent.mostCurrent._txtpin.getText().trim())) || parent.mostCurrent._txtpin.getText().length()!=4 || Double.parseDouble(parent.mostCurrent._txtpin.getText().trim())<0 || Double.parseDouble(parent.mostCurrent._txtpin.getText().trim())>9999) { 
this.state = 3;
}
break;

case 3:
this.state = 4;
parent.mostCurrent._toast.ToastShow("Invalin PIN!");
// Validation failures end the sub before the port is opened.
return;

case 4:
this.state = 7;
// Name must have at least three characters after trimming.
if (parent.mostCurrent._txtname.getText().trim().length()<3) { 
this.state = 6;
}
break;

case 6:
this.state = 7;
parent.mostCurrent._toast.ToastShow("Invalin Name!");
return;

case 7:
this.state = 10;
if (parent.mostCurrent._cmbbaudrate.getSelectedIndex()<0) { 
this.state = 9;
}
break;

case 9:
this.state = 10;
parent.mostCurrent._toast.ToastShow("Please select Baudrate first!");
return;

case 10:
this.state = 15;
this.catchState = 14;
this.state = 12;
break;

case 12:
this.state = 15;
this.catchState = 14;
// The "AStream" prefix routes stream events to the _astream_ handlers above; _comport comes from
// the port combo.
parent.mostCurrent._serial.Initialize("");
parent.mostCurrent._serial.Open(parent.mostCurrent._comport);
parent.mostCurrent._streams.Initialize(ba,parent.mostCurrent._serial.GetInputStream(),parent.mostCurrent._serial.GetOutputStream(),"AStream");
break;

case 14:
this.state = 15;
this.catchState = 0;
// An open failure is only logged; the flow still reaches the scan in state 15.
parent.mostCurrent.__c.Log("Invalid COM port");
break;

case 15:
this.state = 32;
this.catchState = 0;
// Scan the baud rates unless the module speed is already known
if (parent.mostCurrent.__c.Not(parent.mostCurrent._connected) || parent.mostCurrent._modulebaud==0) { 
this.state = 17;
}
break;

case 17:
this.state = 18;
break;

case 18:
this.state = 31;
// States 38 (test _i against limit), 20 to 30 (body) and 39 (increment) form a loop over every
// table index, 0 to 8 for nine rates.
limit = parent.mostCurrent._baudrates.length-1;
_i = 0;
this.state = 38;
break;

case 20:
this.state = 21;
break;

case 21:
this.state = 30;
this.catchState = 29;
this.state = 23;
break;

case 23:
this.state = 24;
this.catchState = 29;
// Each probe sets the port to 8 data bits, 1 stop bit and parity 0, sends "AT" and waits one
// second; any "OK" handled by _astream_newdata in that second sets _connected before state 24
// checks it.
parent.mostCurrent._trybaud = parent.mostCurrent._baudrates[_i];
parent.mostCurrent._toast.ToastStop();
parent.mostCurrent._toast.ToastShow("Trying to connect @"+BA.NumberToString(parent.mostCurrent._trybaud));
parent.mostCurrent._serial.SetParams(parent.mostCurrent._trybaud,8,1,0);
parent.mostCurrent._streams.Write(parent.mostCurrent._byteconverter.StringToBytes("AT","UTF-8"));
parent.mostCurrent.__c.Sleep(ba,this,1000);
this.state = 40;
return;

case 24:
this.state = 27;
if (parent.mostCurrent._connected) { 
this.state = 26;
}
break;

case 26:
this.state = 27;
parent.mostCurrent._toast.ToastStop();
parent.mostCurrent._toast.ToastShow("Module answer @"+BA.NumberToString(parent.mostCurrent._modulebaud));
// Jumping to 31 leaves the loop early on the first rate that answers.
this.state = 31;
break;

case 27:
this.state = 30;
break;

case 29:
this.state = 30;
this.catchState = 0;
// A failure at one rate is logged and the loop moves on to the next.
parent.mostCurrent.__c.Log("Error for Baudrate "+BA.NumberToString(parent.mostCurrent._trybaud));
break;

case 30:
this.state = 39;
this.catchState = 0;
break;

case 31:
this.state = 32;
break;

case 32:
this.state = 37;
if (parent.mostCurrent._connected) { 
this.state = 34;
}else {
this.state = 36;
}
break;

case 34:
this.state = 37;
parent.mostCurrent._txtstatus.setText("Programmed data:");
// The port is switched to the detected rate, which may differ from the last one probed only if a
// late reply arrived.
parent.mostCurrent._serial.SetParams(parent.mostCurrent._modulebaud,8,1,0);
// PIN, name and baud commands are sent in that order with three-second sleeps, giving the module
// time to answer before the next command.
_s = "AT+PIN"+parent.mostCurrent._txtpin.getText().trim();
parent.mostCurrent._streams.Write(parent.mostCurrent._byteconverter.StringToBytes(_s,"UTF-8"));
parent.mostCurrent.__c.Sleep(ba,this,3000);
this.state = 41;
return;

case 36:
this.state = 37;
parent.mostCurrent._toast.ToastShow("HC-06 module not found!");
break;

case 37:
this.state = -1;
// Every path that reaches state 37 closes the streams and ends the sub.
parent.mostCurrent._streams.Close();
break;

case 38:
this.state = 31;
if (_i <= limit) this.state = 20;
break;

case 39:
this.state = 38;
_i++;
break;

case 40:
this.state = 24;
break;

case 41:
this.state = 37;
_s = "AT+NAME"+parent.mostCurrent._txtname.getText().trim();
parent.mostCurrent._streams.Write(parent.mostCurrent._byteconverter.StringToBytes(_s,"UTF-8"));
parent.mostCurrent.__c.Sleep(ba,this,3000);
this.state = 42;
return;

case 42:
this.state = 37;
// Example: with 9600 selected (index 3) this sends "AT+BAUD4".
_s = "AT+BAUD"+BA.NumberToString((parent.mostCurrent._cmbbaudrate.getSelectedIndex()+1));
parent.mostCurrent._streams.Write(parent.mostCurrent._byteconverter.StringToBytes(_s,"UTF-8"));
parent.mostCurrent.__c.Sleep(ba,this,3000);
this.state = 43;
return;

case 43:
this.state = 37;
break;

default:
break;
            }
        }
    }
    catch (Exception e) {
        // Exceptions outside a try region propagate; inside one the sub records the exception and
        // continues at catchState.
        if (this.catchState == 0)
            throw e;
        this.state = this.catchState;
        ba.setLastException(e);
    }
    }
}
}
public static String  _cmbbaudrate_selectedindexchanged(int _index,Object _value) throws Exception{
return "";
}
public static String  _cmbcom_selectedindexchanged(int _index,Object _value) throws Exception{
_comport = BA.ObjectToString(_value);
return "";
}
/**
 * Routes menu actions by tag: "mnuContent" opens an external document, "mnuAbout" shows the about
 * box, and an empty tag closes the form; any other tag matches no case.
 */
public static String  _mnubar_action() throws Exception{
anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper _mi = null;
try {
_mi = new anywheresoftware.b4j.objects.MenuItemWrapper.ConcreteMenuItemWrapper();
_mi.setObject((javafx.scene.control.MenuItem) (__c.Sender(ba)));
} catch (Exception e) {
// A failed cast of the sender is only logged, and the switch below still runs.
ba.setLastException(e);Common.Log(__c.LastException(ba).getMessage());
}
switch (BA.switchObjectToInt(_mi.getTag(),"mnuContent","mnuAbout","")) {
case 0:
_jfx.ShowExternalDocument("");
 break;
case 1:
_mnuhelpabout_action();
 break;
case 2:
_form.Close();
 break;
}
;
return "";
}
public static String  _mnuhelpabout_action() throws Exception{
String _version = "";
// "0.0" is shown if the java.version property is absent.
_version = __c.GetSystemProperty("java.version","0.0");
_msgboxes.setDialogType("INFO");
_msgboxes.Show(_abouttitle+""+_abouttext+__c.CRLF+""+__c.CRLF+""+__c.CRLF+"Java runtime version: "+_version,_abouttitle);
return "";
}
/**
 * Sets every shared field to its start value; run only through initializeProcessGlobals.
 */
public static String  _process_globals() throws Exception{
_form = new anywheresoftware.b4j.objects.Form();
_abouttitle = BA.__b(new byte[]{}, 231704);
_abouttext = BA.__b(new byte[]{}, 477413);
_baudrates = new int[]{};
// Order here fixes both the combo order and the digit sent after "AT+BAUD" (index plus one).
_baudrates = new int[]{1200, 2400, 4800, 9600, 19200, 38400, 57600, 115200, 230400};
_serial = new anywheresoftware.b4j.serial.Serial();
_ports = new anywheresoftware.b4a.objects.collections.List();
_modulebaud = 0;
_trybaud = 0;
_comport = "";
_connected = __c.False;
_msgboxes = new anywheresoftware.b4a.agraham.jmsgboxes.Msgboxes();
_jfx = new anywheresoftware.b4j.objects.JFX();
_byteconverter = new anywheresoftware.b4a.agraham.byteconverter.ByteConverter();
_toast = new anywheresoftware.giuseppe.salvi.toast.ToastMessageShowWrapper();
_buffer = "";
_streams = new anywheresoftware.b4a.randomaccessfile.AsyncStreams();
_txtpin = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_txtname = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_btnset = new anywheresoftware.b4j.objects.ButtonWrapper();
_cmbbaudrate = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_cmbcom = new anywheresoftware.b4j.objects.ComboBoxWrapper();
_txtstatus = new anywheresoftware.b4j.objects.TextInputControlWrapper.TextFieldWrapper();
_lblmodbaud = new anywheresoftware.b4j.objects.LabelWrapper();
return "";
}

private static boolean processGlobalsRun;
public static void initializeProcessGlobals() {
     try {
         if (processGlobalsRun == false) {
	     processGlobalsRun = true;
		 _process_globals();
	
         }
     }
catch (Exception e) {
	// Wrapped as unchecked so start() catches it, prints it and exits.
	throw new RuntimeException(e);
}}
}
