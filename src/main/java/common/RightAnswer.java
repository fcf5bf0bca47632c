package common;

/** The right choice of the current quiz, as its index. */
public class RightAnswer {
    private int rightOption = -1;

    public int getRightOption() {
        return rightOption;
    }

    public void setRightOption(int rightOption) {
        this.rightOption = rightOption;
    }
}
