/*
 * Loads phone contact rows into a map keyed by number, in name order, at creation and on each
 * refresh; search filters those items by name for unchained, non-empty input. An item's executable
 * is the plain number, or the number prefixed with tel: or smsto: for the two choices offer
 * builds, and execute picks the action by that prefix. A Runnable or live PendingIntent attached
 * to the item runs instead of any of these.
 */
package indi.shinado.piping.pipes.impl.search;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;

import com.ss.aris.open.pipes.BasePipe;
import com.ss.aris.open.pipes.entity.Instruction;
import com.ss.aris.open.pipes.entity.Pipe;

import indi.shinado.piping.pipes.impl.PipeHelper;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * The phone's contacts, matched by name; an item's executable is its number. Running a contact
 * offers two results: call it and message it.
 */
public class ContactPipe extends BasePipe {

    private static final String CALL = "tel:", MESSAGE = "smsto:";

    /**
     * Keyed by number and linked, so the first name seen for a number wins and the query's name
     * order is kept.
     */
    private final Map<String, Pipe> contacts = new LinkedHashMap<>();

    public ContactPipe(int id) {
        super(id);
    }

    @Override
    public void onCreate() {
        load();
    }

    @Override
    public void refresh() {
        load();
    }

    private void load() {
        // Cleared first, so a refresh without the contacts permission leaves no contacts.
        contacts.clear();
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_CONTACTS)
                != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                        ContactsContract.CommonDataKinds.Phone.NUMBER},
                null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME + " ASC");
        if (cursor == null) return;
        try {
            while (cursor.moveToNext()) {
                String name = cursor.getString(0);
                String number = cursor.getString(1);
                // A number listed twice keeps only its first row: rows (Ann, 123) then (Bob, 123)
                // give one item named Ann.
                if (name == null || number == null || contacts.containsKey(number)) continue;
                Pipe pipe = new Pipe(getId(), name, number);
                pipe.setBasePipe(this);
                // Marked as having a result, because running it shows the call and message
                // choices.
                pipe.setHasResult(true);
                contacts.put(number, pipe);
            }
        } finally {
            // The cursor is closed even if reading a row throws.
            cursor.close();
        }
    }

    @Override
    public List<Pipe> search(Instruction instruction, Pipe previous) {
        List<Pipe> result = new ArrayList<>();
        if (previous != null || instruction.isEmpty()) return result;
        for (Pipe pipe : contacts.values()) {
            if (matches(pipe.getDisplayName(), instruction.body)) result.add(pipe);
        }
        return result;
    }

    @Override
    public Pipe getByValue(String value, String params) {
        Pipe pipe = contacts.get(value);
        // A new Pipe built from the cached one is returned; numbers not in the map go to
        // BasePipe's getByValue.
        return pipe == null ? super.getByValue(value, params) : new Pipe(pipe);
    }

    /**
     * The contact with this name, or null.
     */
    public Pipe getByName(String name) {
        for (Pipe pipe : contacts.values()) {
            // Names compare ignoring case, and the first contact in name order wins.
            if (pipe.getDisplayName().equalsIgnoreCase(name)) return new Pipe(pipe);
        }
        return null;
    }

    @Override
    protected void execute(Pipe pipe, String input, OutputCallback callback) {
        if (PipeHelper.runPendingIntent(pipe)) return;
        String exe = pipe.getExecutable();
        if (exe.startsWith(CALL)) {
            call(exe.substring(CALL.length()));
        } else if (exe.startsWith(MESSAGE)) {
            message(exe.substring(MESSAGE.length()));
        } else if (contacts.containsKey(exe)) {
            // Only a plain number still in the map offers the choices; any other executable does
            // nothing.
            offer(pipe);
        }
    }

    /**
     * Shows "call" and "message" for the contact as the results.
     */
    protected void offer(Pipe contact) {
        List<Pipe> choices = new ArrayList<>();
        // For number 555 named Ann, the choices are "call Ann" with tel:555 and "message Ann" with
        // smsto:555.
        Pipe call = new Pipe(getId(), "call " + contact.getDisplayName(), CALL + contact.getExecutable());
        call.setBasePipe(this);
        choices.add(call);
        Pipe message = new Pipe(getId(), "message " + contact.getDisplayName(), MESSAGE + contact.getExecutable());
        message.setBasePipe(this);
        choices.add(message);
        console.displayResults(choices);
    }

    protected void call(String number) {
        boolean canCall = ContextCompat.checkSelfPermission(context, Manifest.permission.CALL_PHONE)
                == PackageManager.PERMISSION_GRANTED;
        // Without the CALL_PHONE permission the dialer opens with the number filled in instead of
        // calling.
        Intent intent = new Intent(canCall ? Intent.ACTION_CALL : Intent.ACTION_DIAL, Uri.fromParts("tel", number, null));
        PipeHelper.start(context, intent);
    }

    protected void message(String number) {
        PipeHelper.start(context, new Intent(Intent.ACTION_SENDTO, Uri.fromParts("smsto", number, null)));
    }
}
