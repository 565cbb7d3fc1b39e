import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.instruction.AbstractJInstruction;

/**
 * ComplexAdd instruction.
 */
public class ComplexAdd extends AbstractJInstruction {

	/**
	 * Constructor.
	 */
	public ComplexAdd() {
		super(Complex.COMPLEXADD);
	}

	/**
	 * Pops two complex numbers (real part then imaginary part each) and
	 * pushes their sum: real parts added, then imaginary parts added.
	 * 
	 * @see fr.alvitec.corosol.component.instruction.JInstruction#exec(fr.alvitec.corosol.component.JThread)
	 */
	public void exec(JThread context) throws Throwable {
		JStackFrame top = context.getCurrentFrame();
		// Popped in reverse of push order: after pushing 1, 2, 3, 4, im2 is 4 and re1 is 1.
		int im2 = top.popInt();
		int re2 = top.popInt();
		int im1 = top.popInt();
		int re1 = top.popInt();
		// Real sum first leaves the imaginary sum on top, like the inputs: 4 under 6.
		top.pushInt(re1 + re2);
		top.pushInt(im1 + im2);
	}

	/* (non-Javadoc)
	 * @see fr.alvitec.corosol.component.JVMComponent#getComponentClass()
	 */
	public Class getComponentClass() {
		return this.getClass();
	}

	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		return "complexadd";
	}
}
