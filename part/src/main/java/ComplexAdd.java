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
		int C1I2 = top.popInt();
		int C1R2 = top.popInt();
		int C1I1 = top.popInt();
		int C2R1 = top.popInt();
		top.pushInt(C2R1 + C1R2);
		top.pushInt(C1I1 + C1I2);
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
