package bipl.busy.app;

/**
 * The amount typed against one pending bill in the receipt's allocation list.
 */
public class RecyclerModel {

    private String editTextValue;

    public String getEditTextValue() {
        return editTextValue;
    }

    public void setEditTextValue(String editTextValue) {
        this.editTextValue = editTextValue;
    }
}
