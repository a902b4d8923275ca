/*
 * Edits one expense of a trip leg, taking the trip, leg and expense from FlogLegItems statics.
 * onCreate fills the spinners, vendor suggestions and amount fields from the expense and attaches
 * listeners. Choosing an expense type reloads the dependent spinners and defaults. Leaving a
 * quantity, cost, tax or total field, or toggling credit, runs Recalc to keep the total and the
 * signs consistent. Save checks the form against the expense type's rules, copies it into the
 * expense and commits the whole trip; submit saves the expense as queued and then sends queued
 * items on a background thread, and delete removes the expense from the leg and commits the trip.
 */
package com.galtebex.arincfosmobilean.activity.flog;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.galtebex.arincfosmobilean.R;
import com.galtebex.arincfosmobilean.Util;
import com.galtebex.arincfosmobilean.activity.BaseActivity;
import com.galtebex.arincfosmobilean.activity.ComboBox;
import com.galtebex.arincfosmobilean.activity.PicturePicker;
import com.galtebex.arincfosmobilean.activity.SubmitPrompt;
import com.galtebex.arincfosmobilean.activity.Validator;
import com.galtebex.arincfosmobilean.dao.Code;
import com.galtebex.arincfosmobilean.dao.CodeDao;
import com.galtebex.arincfosmobilean.dao.ConfigDao;
import com.galtebex.arincfosmobilean.dao.FLogDao;
import com.galtebex.arincfosmobilean.dao.FlExpense;
import com.galtebex.arincfosmobilean.dao.FlLeg;
import com.galtebex.arincfosmobilean.dao.FlTrip;
import com.galtebex.arincfosmobilean.dao.Submit;
import com.galtebex.arincfosmobilean.dao.SubmitStatus;

import java.util.List;
import java.util.Locale;

public class FlogExpense extends BaseActivity {

	PicturePicker ppPicture;
	SubmitPrompt sp;
	FLogDao dao;
	/**
	 * Assigned from FlogLegItems in onCreate, so edits here change the same expense object, and
	 * delete removes it from leg.Expenses.
	 */
	public static FlTrip trip;
	public static FlLeg leg;
	public static FlExpense expense;
	/**
	 * True only when the expense arrived with status New; charged-by and currency then get
	 * defaults in onCreate, and Save stamps the KID fields and Tag.
	 */
	Boolean isNew = false;
	EditText etQty,etUnitCost,etTax,etTotal,etReceipt,etComment;
	ToggleButton tbtnReceipt;
	RadioGroup rgDepArrExp;
	RadioButton rbDepExp,rbArrExp;
	Spinner spExpType,spChargedBy,spPmtType,spQtyUnit,spCurrencyType;
	ComboBox cbVendor;
	boolean currCredit;
	/**
	 * Snapshot of the values Recalc last wrote. A Recalc branch runs only when its field's parsed
	 * value differs from this snapshot; currUnitCost is seeded from the stored Amount and the
	 * others start at 0.
	 */
	double currQty,currUnitCost,currTax,currTotal;
	TextView tvHeader;
	ToggleButton tbtnCredit;
	/**
	 * Set just before the expense-type listener is attached, so the first selection event, which
	 * the spinner sends when it is laid out, is ignored and the stored amounts and choices are not
	 * replaced by type defaults.
	 */
	boolean expTypeStarting;
	ProgressDialog pd;
	/**
	 * Result text of the last submit; the background thread writes it before posting to the UI
	 * thread, which then reads it.
	 */
	String message="";
	/**
	 * True from onCreate until onResume. While it is set, the receipt toggle's listener does
	 * nothing, so restoring the toggle neither fetches a new number nor touches etReceipt, which
	 * is still unassigned at that point.
	 */
	Boolean inStartup=false;
	
	@Override
	protected void onResume()
	{
		super.onResume();
		inStartup=false;
	}
	
	@Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }	

    @Override
    public void onCreate(Bundle savedInstanceState) {
    	
        super.onCreate(savedInstanceState);
        inStartup=true;
        
        setContentView(R.layout.flogexpense);
        setHeader("Expense", R.id.tvHeader, true);
        tvHeader=(TextView)findViewById(R.id.tvSubHeader);
        tvHeader.setFocusableInTouchMode(true);
        tvHeader.requestFocus();
        
        trip=FlogLegItems.trip;
        leg=FlogLegItems.leg;
        expense=FlogLegItems.expense;
        // A system restart of the process empties the static, and then the screen closes.
        if (expense == null) {
        	finish();
        	return;
        }
        isNew = (expense.Status==SubmitStatus.New);
        
        tvHeader.setText(String.valueOf(trip.TripNumber) + " " + leg.toString());
        
        CodeDao cDao=CodeDao.getInstance(this);
        ConfigDao cfgDao=ConfigDao.getInstance(this);
        
        //Load controls
        
        if (isNew) expense.ChargedByID=leg.AircraftID;
        spChargedBy=(Spinner)findViewById(R.id.spChargedBy);
        cDao.loadSpinnerWithCrewOnLeg(spChargedBy,"Charged By",expense.ChargedByID, leg, isNew, true, this);
        
        rgDepArrExp=(RadioGroup)findViewById(R.id.rgDepArrExp);
        rbDepExp=(RadioButton)findViewById(R.id.rbDepExp);
        rbDepExp.setText(leg.DepICAO);
		rbArrExp=(RadioButton)findViewById(R.id.rbArrExp);
        rbArrExp.setText(leg.ArrICAO);

        if (expense.IsDepExp) rbDepExp.setChecked(true);
        else rbArrExp.setChecked(true);
        
        expTypeStarting=true;
        spExpType=(Spinner)findViewById(R.id.spExpType);
        cDao.loadSpinner(spExpType, "Choose Expense Type", "exp_type", "DISPLAY_TYPE_DESC", expense.ExpType, isNew, this);
        spExpType.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener(){

			@Override
			public void onItemSelected(AdapterView<?> parent, View v, int position,
					long id) 
			{
				expTypeChanged();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) 
			{
			}
        	
        });
        
        cbVendor=(ComboBox)findViewById(R.id.cbVendor);

        // One suggestion per vendor code. The code matching the stored VendorID chooses the text
        // shown; when no code matches, the stored free-text vendor stays.
        List<Code> codes=cDao.getCodesByName("vendor");
        String[] ary=new String[codes.size()];
        int i=0;
        String vendor=expense.Vendor;
        for(Code code : codes)
        {
        	String desc=code.getDescription();
        	if(code.getCode().equals(expense.VendorID))
        	{
        		vendor=desc.contains("anyType{}") ? code.getCode() : desc;
        	}
        	if(desc.contains("anyType{}"))
        	{
        		// no usable description, show the code instead
        		desc=code.getCode();
        	}
        	ary[i]=desc;
        	i++;
        }
        ArrayAdapter<String> aryAdapt=new ArrayAdapter<String>(this,android.R.layout.simple_dropdown_item_1line,ary);
        cbVendor.setSuggestions(aryAdapt);
        cbVendor.setText(vendor);
        
        
        
        spPmtType=(Spinner)findViewById(R.id.spPmtType);
        cDao.loadSpinner(spPmtType, "Choose Payment Type", "exp_pay_meth", "DISPLAY_TYPE_DESC", expense.FormOfPayment, isNew, this);
        
        etQty=(EditText)findViewById(R.id.etQty);
        etQty.setText(String.valueOf(expense.Quantity));
        etQty.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (!hasFocus) Recalc("Quantity");				
			}
	    	
	    });
        
        spQtyUnit=(Spinner)findViewById(R.id.spQtyUnit);
        cDao.loadSpinner(spQtyUnit, "Choose Quantity Unit", "exp_unit", "DISPLAY_TYPE_DESC", expense.QtyUnits, isNew, this);
        
        spCurrencyType=(Spinner)findViewById(R.id.spCurrencyType);
        int defaultCurrency=expense.Currency;
        // A new expense starts in the configured DefaultCurrency instead of its stored value;
        // unlike the other spinners, this loadSpinner call takes no isNew flag.
        if(isNew) defaultCurrency=Integer.parseInt(cfgDao.getConfigValue("DefaultCurrency"));
        cDao.loadSpinner(spCurrencyType, "Choose Currency", "currency", "DISPLAY_TYPE_DESC", defaultCurrency,this);
        
        etUnitCost=(EditText)findViewById(R.id.etUnitCost);
        etUnitCost.setText(String.valueOf(expense.Amount));
        currUnitCost=expense.Amount;
        Util.formatToCurrency(etUnitCost);
        etUnitCost.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus)
			{
				if (!hasFocus) Recalc("UnitCost");			
			}
	    	
	    });
        
        etTax=(EditText)findViewById(R.id.etTax);
        etTax.setText(String.valueOf(expense.Tax));
        Util.formatToCurrency(etTax);
        etTax.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (!hasFocus) Recalc("Tax");				
			}
	    	
	    });
        
        etTotal=(EditText)findViewById(R.id.etTotal);
        etTotal.setText(String.valueOf(expense.Total));
        Util.formatToCurrency(etTotal);
        etTotal.setOnFocusChangeListener(new View.OnFocusChangeListener(){

			@Override
			public void onFocusChange(View v, boolean hasFocus){
				if (!hasFocus) Recalc("Total");				
			}
	    	
	    });
        
        tbtnCredit=(ToggleButton)findViewById(R.id.tbtnCredit);
        // Attached before the initial setChecked, so a negative stored Amount turns the toggle on
        // and runs Recalc("Credit") at once. Because currCredit starts false, that makes unit
        // cost, tax and total all negative; for example, a tax of 1.00 becomes -1.00.
        tbtnCredit.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				Recalc("Credit");				
			}	        	
        });
        // Unchecking a toggle that is already unchecked fires no listener, so a non-negative
        // Amount causes no recalculation here.
        if (expense.Amount < 0) tbtnCredit.setChecked(true);
        else tbtnCredit.setChecked(false);
        
        tbtnReceipt=(ToggleButton)findViewById(R.id.tbtnReceipt);
        tbtnReceipt.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(!inStartup)
				{
					// After startup, turning the toggle on fills in the DAO's next receipt number
					// for this trip, and turning it off clears the field.
					if (isChecked) 
					{
						FLogDao dao = FLogDao.getInstance(FlogExpense.this);
						String num = dao.getNextRecieptNumber(trip);
						etReceipt.setText(num);
					}
					else 
					{
						etReceipt.setText("");
					}
				}
			}
        	
        });
        // Restored while inStartup is true, so the listener leaves etReceipt alone; the stored
        // number is written into the field just below.
        if (expense.ReceiptNum.equals("")) tbtnReceipt.setChecked(false);
        else tbtnReceipt.setChecked(true);
        
        etReceipt=(EditText)findViewById(R.id.etReceipt);
        etReceipt.setText(String.valueOf(expense.ReceiptNum));
        
        etComment=(EditText)findViewById(R.id.etComment);
        etComment.setText(String.valueOf(expense.Comment));
        
        ppPicture=(PicturePicker)findViewById(R.id.ppPicture);
        ppPicture.setPicturePath(expense.PicturePath, this);
        
        // Run once all fields are set. When the fields parse and credit and total match the
        // snapshot, neither call changes a value, but both rewrite the amounts with two decimals
        // and fill the snapshot; for example, a stored total of 21.5 shows as 21.50.
        Recalc("Credit");
        Recalc("Total");
        
        // Puts focus back on the header so no amount field starts focused; the amount fields
        // recalculate only when they lose focus.
        tvHeader.requestFocus();

        Button saveButton = (Button)findViewById(R.id.saveExpenseButton);
        saveButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           	// The screen closes only if validation passes; otherwise the messages are shown and
           	// editing continues.
           	if (Save(false)) finish();
           }
        });
        
        Button submitButton = (Button)findViewById(R.id.submitExpenseButton);
        submitButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           	// The expense is first saved as Queued. Only then is the queue submitted, with
           	// credentials from the prompt, or with the stored user ID and an empty password when
           	// prompting is off.
           	if (Save(true))
           	{
           		//submit
           		if (ConfigDao.getInstance(FlogExpense.this).getPromptOnSubmit())
           		{
           			SubmitPrompt.PromptListener promptListener = new SubmitPrompt.PromptListener()
	           		{
	           			@Override
	           			public void ok(String userID, String password) 
	           			{
	           				submitAll(userID,password);
	           			}
	           		};
	           		SubmitPrompt p=new SubmitPrompt(FlogExpense.this,promptListener);
	           		p.show();
           		}
           		else
           			submitAll(ConfigDao.getInstance(FlogExpense.this).getUserID(),"");	
           	}
           }
        });

        Button deleteButton = (Button)findViewById(R.id.deleteExpenseButton);
        deleteButton.setOnClickListener(new View.OnClickListener() {
           @Override
           public void onClick(View v) {
           	AlertDialog.Builder builder = new AlertDialog.Builder(FlogExpense.this);
           	builder.setMessage("Are you sure?")
           	       .setCancelable(false)
           	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
           	           @Override
           	           public void onClick(DialogInterface dialog, int id) {
           	        	  // The deletion is persisted by committing the whole trip after removing
           	        	  // the expense from its leg's list.
           	        	  FlogExpense.leg.Expenses.remove(expense); 
           	      		  FLogDao.getInstance(FlogExpense.this).commitChanges(trip); 
           	          	  FlogExpense.this.finish();
           	           }
           	       })
           	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
           	           @Override
           	           public void onClick(DialogInterface dialog, int id) {
           	                dialog.cancel();
           	           }
           	       });
           	AlertDialog alert = builder.create();
     	  		alert.show();
           }
        });
    }

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// Every activity result goes to the picture picker; this screen handles no other request.
    	ppPicture.onActivityResult(requestCode, resultCode, data);
	}

	private void expTypeChanged()
    {
		if (expTypeStarting)
		{
			expTypeStarting=false;
			return;
		}
		CodeDao dao = CodeDao.getInstance(this);
		int expTypeID=dao.getValue(spExpType);
        // -1 means no expense type is chosen, so no defaults are applied.
        if (expTypeID==-1) return;
        dao.LoadPayTypeSpinner(spPmtType, "Choose Payment Type", expTypeID,this);
        double cost=dao.getCost(expTypeID);
        // A positive default cost from the type replaces the unit cost and rebuilds the total when
        // it differs from the snapshot. For example, a cost of 25 with quantity 2 and tax 1.00
        // gives a total of 51.00, with the credit sign applied.
        if (cost>0)
        {
        	etUnitCost.setText(String.format(Locale.US, "%.2f", cost));
        	Recalc("UnitCost");
        }
        dao.LoadUnitsSpinner(spQtyUnit, "Choose Quantity Unit", expTypeID, true,this);
        // Non-reimbursable types turn credit on. When this changes the toggle, its listener runs
        // Recalc("Credit"), which flips the signs of unit cost, tax and total.
        tbtnCredit.setChecked(!dao.isReimbusable(expTypeID));
        // Repeated after the credit state may have changed; it changes the amounts only if the
        // unit cost field differs from the latest snapshot.
        Recalc("UnitCost");
        // The type sets the default airport side, overriding the side restored in onCreate; types
        // that force the airport disable the radio group.
        if (dao.isDepApDefault(expTypeID))
        {
        	rgDepArrExp.check(R.id.rbDepExp);
        }
        else
        {
        	rgDepArrExp.check(R.id.rbArrExp);
        }
        if (dao.isForceAirport(expTypeID))
        {
        	rgDepArrExp.setEnabled(false);
        }
        else
        {
        	rgDepArrExp.setEnabled(true);
        }
    }

    /**
     * Reads the four amount fields and the credit toggle, and runs only the branch named by
     * valueChanged, and only if that value moved from the snapshot. It then rewrites the fields
     * and refreshes the snapshot. Any parse failure, such as an empty field, leaves both the
     * fields and the snapshot unchanged.
     */
    private void Recalc(String valueChanged)
    {
    	double qty,unitCost,tax,total;
    	boolean credit;
    	try
    	{
    		qty=Double.parseDouble(etQty.getText().toString());
    		unitCost=Double.parseDouble(etUnitCost.getText().toString());
    		tax=Double.parseDouble(etTax.getText().toString());
    		total=Double.parseDouble(etTotal.getText().toString());
    		credit=tbtnCredit.isChecked();
    		
    		// A new quantity rebuilds the total from the current unit cost and tax, which already
    		// carry the credit sign; for example, 3 x 10.00 + 1.50 = 31.50.
    		if (valueChanged.equalsIgnoreCase("Quantity") && qty!=currQty) total=(qty * unitCost) + tax;
        	else if (valueChanged.equalsIgnoreCase("UnitCost") && unitCost!=currUnitCost)
        	{
        		// Unit cost takes the credit sign and goes through Util.round with 2 before the
        		// total is rebuilt. For example, with credit on, quantity 2 and tax -1.00, a unit
        		// cost of 10 becomes -10 and the total becomes -21.00.
        		if (credit) unitCost=Util.round(0-Math.abs(unitCost),2);
        		else unitCost=Util.round(Math.abs(unitCost), 2);
        		
        		total=(qty * unitCost) + tax;
        	}
        	else if (valueChanged.equalsIgnoreCase("Tax") && tax!=currTax)
        	{
        		if (credit) tax=0-Math.abs(tax);
        		else tax=Math.abs(tax);
        		
        		total=(qty * unitCost) + tax;
        	}
        	else if (valueChanged.equalsIgnoreCase("Total") && total!=currTotal)
        	{
        		// An edited total only gets the credit sign; unit cost and tax are not worked back
        		// from it, so the total can differ from quantity times unit cost plus tax.
        		if (!credit) total=Math.abs(total);
        		else total=0-Math.abs(total);
        	}
        	else if (valueChanged.equalsIgnoreCase("Credit") && credit!=currCredit)
        	{
        		// Toggling credit flips unit cost, tax and total together, while quantity keeps
        		// its sign; for example, 10.00, 1.50 and 21.50 become -10.00, -1.50 and -21.50.
        		if (!credit)
        		{
        			unitCost=Math.abs(unitCost);
        			tax=Math.abs(tax);
        			total=Math.abs(total);
        		}
        		else
        		{
        			unitCost=0-Math.abs(unitCost);
        			tax=0-Math.abs(tax);
        			total=0-Math.abs(total);
        		}
        	}

        	// Locale.US keeps a dot as the decimal separator, so Double.parseDouble can read the
        	// fields back on the next call. Quantity is written unformatted, so 2 shows as 2.0.
        	etQty.setText(String.valueOf(qty));
    		etUnitCost.setText(String.format(Locale.US, "%.2f", unitCost));
    		etTax.setText(String.format(Locale.US, "%.2f", tax));
    		etTotal.setText(String.format(Locale.US, "%.2f", total));
    		
    		// Later calls compare against these values, so running Recalc again on an unchanged
    		// field does no arithmetic.
    		currQty=qty;
    		currUnitCost=unitCost;
    		currTax=tax;
    		currTotal=total;
    		currCredit=credit;
    		
    	} catch (Exception ex){}
    }



	
	/**
	 * Gathers every validation problem and shows them together, returning false without writing if
	 * there are any. Otherwise it marks the expense Queued for a submit or Saved for a plain save,
	 * copies the form into the shared expense, commits the trip and returns true.
	 */
	public boolean Save(boolean isSubmit)
	{
		FLogDao fdao=FLogDao.getInstance(this);
		CodeDao cdao=CodeDao.getInstance(this);
		Validator listofvals = new Validator();
   	
   	//*** Validation ***
   		int expTypeID=cdao.getValue(spExpType);
   		if (expTypeID<0) listofvals.AddValMessage("Expense Type");
   		// Vendor and comment rules come from the chosen expense type; text that is only whitespace
   		// counts as empty.
   		if (cdao.isVendorRequired(expTypeID) && cbVendor.getText().trim().equals("")) listofvals.AddValMessage("Vendor");
   		if (cdao.isForceComment(expTypeID) && etComment.getText().toString().trim().equals("")) listofvals.AddValMessage("Comment");
   		if (!cdao.isAllow0Cost(expTypeID) && (Util.toDouble(etUnitCost.getText().toString())==0)) listofvals.AddValMessage("Unit Cost");
   		// A type that requires a receipt is satisfied by either the receipt toggle or a non-empty
   		// comment; with neither, both Receipt and Comment are reported.
   		if (cdao.isReceiptRequired(expTypeID) && (!tbtnReceipt.isChecked() && etComment.getText().toString().trim().equals("")))
   		{ 
   			listofvals.AddValMessage("Receipt");
   			listofvals.AddValMessage("Comment");
   		}
   		if (Util.toDouble(etQty.getText().toString())==0) listofvals.AddValMessage("Quantity");
   		if (cdao.getValue(spPmtType) < 0) listofvals.AddValMessage("Payment Type");
   		if (cdao.getValue(spQtyUnit)<0) listofvals.AddValMessage("Quantity Unit");
   		if (cdao.getValue(spCurrencyType)<0) listofvals.AddValMessage("Currency");

   	//*** Prompt for any validation errors ***
   		if (listofvals.ShowMessage(this)) return false;
   		
   		
   	//*** Write data to database ***
   		
   		if (isSubmit) expense.Status=SubmitStatus.Queued;
   		else expense.Status=SubmitStatus.Saved;
   		
   		
   		// A vendor text that equals a code description exactly, case included, stores that code
   		// and clears the free text; so does the code of a vendor without a usable description, as
   		// suggested. Any other text is stored as free text with an empty VendorID.
   		String vendor=cbVendor.getText();
   		List<Code> codes=cdao.getCodesByName("vendor");
   		Boolean found=false;
   		for(Code code : codes)
   		{
   			String desc=code.getDescription();
   			if(desc.equals(vendor) || (desc.contains("anyType{}") && code.getCode().equals(vendor)))
   			{
   				expense.VendorID=code.getCode();
   				expense.Vendor="";
   				found=true;
   				break;
   			}
   		}
   		if(!found)
   		{
   			expense.VendorID="";
   			expense.Vendor=vendor;
   		}
   		
   		
   		String chargedByCode = cdao.getCode(spChargedBy);
   		
   		// The charged-by spinner holds both the aircraft and the crew. A code equal to the leg's
   		// aircraft ID, ignoring case, is stored as AC with the leg's own spelling; any other code
   		// is stored as CREW.
   		if(chargedByCode.equalsIgnoreCase(leg.AircraftID))
   		{
   			expense.ChargedByID = leg.AircraftID;
   			expense.ChargedByType = "AC";
   		}
   		else
   		{
   			expense.ChargedByID = chargedByCode;
   			expense.ChargedByType = "CREW";
   		}
   		
   		expense.IsDepExp=rbDepExp.isChecked();
   		// All four spinner values were checked above, so none is negative here.
   		expense.ExpType=cdao.getValue(spExpType);
   		expense.FormOfPayment=cdao.getValue(spPmtType);
   		expense.QtyUnits=cdao.getValue(spQtyUnit);
   		expense.Currency=cdao.getValue(spCurrencyType);
   		expense.Quantity=Util.toDouble(etQty.getText().toString());
   		// Amount holds the signed unit cost, which is why onCreate turns credit on when the stored
   		// Amount is negative.
   		expense.Amount=Util.toDouble(etUnitCost.getText().toString());
   		expense.Tax=Util.toDouble(etTax.getText().toString());
   		expense.Total=Util.toDouble(etTotal.getText().toString());
   		expense.ReceiptNum=etReceipt.getText().toString();
   		expense.Comment=etComment.getText().toString();
   		expense.PicturePath=ppPicture.getPicturePath();
   		
   		if (isNew)
   		{
   			expense.KID_Date=0;
   			expense.KID_Time=0;
   			expense.KID_User="";
   			expense.KID_Mult=0;
   			expense.KID_Comm=0;
   			// A new expense gets its Tag from the current time in whole seconds.
   			expense.Tag=(int)(System.currentTimeMillis()/1000);
   		}
   		
   		// The expense is stored by committing the trip that holds it.
   		fdao.commitChanges(trip);
   		
   		return true;
   	}

//********************************************
// Options menu creation & selection events
//********************************************	
	@Override
	public boolean onCreateOptionsMenu(Menu menu) 
	{
		super.onCreateOptionsMenu(menu);
		// onOptionsItemSelected matches on these item IDs 0 to 3, in the order Save, Submit,
		// Delete, Cancel.
		menu.add(0, 0, 0, "Save");   
		menu.add(0, 1, 0, "Submit");
		menu.add(0, 2, 0, "Delete");
		menu.add(0, 3, 0, "Cancel");
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected (MenuItem item)
	{
		// Mirrors the on-screen Save, Submit and Delete buttons; Cancel closes without saving, and
		// every item reports itself handled.
		switch (item.getItemId())
		{
			case 0: //save
				if (Save(false)) finish();			
				break;
			
			case 1: //submit
				if (Save(true))
				{
					if (ConfigDao.getInstance(this).getPromptOnSubmit())
	           		{
						SubmitPrompt.PromptListener promptListener = new SubmitPrompt.PromptListener()
						{
							@Override
							public void ok(String userID, String password) 
							{
								submitAll(userID, password);
							}
						};
						SubmitPrompt p=new SubmitPrompt(this,promptListener);
						p.show();
	           		}
	           		else
	           			submitAll(ConfigDao.getInstance(this).getUserID(),"");
				}
				
				break;	
				
			case 2: //delete
				AlertDialog.Builder builder = new AlertDialog.Builder(this);
		       	builder.setMessage("Are you sure?")
		       	       .setCancelable(false)
		       	       .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
		       	           @Override
		       	           public void onClick(DialogInterface dialog, int id) {
		       	        	  FlogExpense.leg.Expenses.remove(expense); 
		       	      		  FLogDao.getInstance(FlogExpense.this).commitChanges(trip); 
		       	          	  finish();
		       	           }
		       	       })
		       	       .setNegativeButton("No", new DialogInterface.OnClickListener() {
		       	           @Override
		       	           public void onClick(DialogInterface dialog, int id) {
		       	                dialog.cancel();
		       	           }
		       	       });
		       	AlertDialog alert = builder.create();
		 		alert.show();
				break;	
			case 3: //cancel
				finish();
				break;
		}
		return true; 
	}
	
	/**
	 * Shows a progress dialog and runs the submit on a new thread. The result comes back through a
	 * Handler created here on the UI thread, which dismisses the dialog and passes the message to
	 * Util.finishAfterSubmit.
	 */
	private void submitAll(final String userID, final String password)
	{
    	final Handler uiCallback = new Handler ();
    	this.pd = ProgressDialog.show ( this, "Please wait...", "Submitting" );
		final Runnable runInUIThread = new Runnable ()
		{
			@Override
			public void run ()
			{
        		FlogExpense.this.pd.dismiss();
        		Util.finishAfterSubmit(message, FlogExpense.this);
    		}
		};

	    Thread background = new Thread ()
	    {
	        @Override
	        public void run ()
	        {
	        	try
	        	{
	        		message = Submit.getInstance(FlogExpense.this).SubmitAllQueued(userID,password,FlogExpense.this).getMessage();
	        	}
	        	catch (Exception ex){
	        		// A thrown exception's message is shown instead of a submit result.
	        		message=ex.getMessage();
	        	} finally {
	                // Posting in finally dismisses the dialog whether the submit returned or
	                // threw.
	                uiCallback.post ( runInUIThread );
	        	}

	        }
	    };
	    background.start();
	}	
}
